/*
 * List response of OpenBroadcast entries, starting as an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenBroadcast;

public class ListBroadcastResp extends ListResp<OpenBroadcast> {
}

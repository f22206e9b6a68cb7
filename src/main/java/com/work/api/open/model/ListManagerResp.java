/*
 * List response of OpenManager entries, starting as an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenManager;

public class ListManagerResp extends ListResp<OpenManager> {
}

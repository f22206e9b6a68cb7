/*
 * List response of OpenScheduling entries, starting as an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenScheduling;

public class ListGrabResp extends ListResp<OpenScheduling> {
}

/*
 * List response of OpenWork entries, starting as an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenWork;

public class ListWorkTimeResp extends ListResp<OpenWork> {
}

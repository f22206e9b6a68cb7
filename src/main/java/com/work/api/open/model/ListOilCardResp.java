/*
 * List response of OpenOilCard entries, starting as an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenOilCard;

public class ListOilCardResp extends ListResp<OpenOilCard> {
}

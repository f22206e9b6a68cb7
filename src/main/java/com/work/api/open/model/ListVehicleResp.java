/*
 * List response of OpenVehicle entries, starting as an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenVehicle;

public class ListVehicleResp extends ListResp<OpenVehicle> {
}

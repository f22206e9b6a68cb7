/*
 * List response of OpenMaintenance entries, starting as an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMaintenance;

public class GetMaintenanceByCreatorResp extends ListResp<OpenMaintenance> {
}

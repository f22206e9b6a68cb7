/*
 * Response whose data payload is one OpenMaintenance, null until assigned.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMaintenance;

public class GetMaintenanceFromIdResp extends DataResp<OpenMaintenance> {
}

/*
 * Response whose data payload is one OpenLatestApp record, null until assigned.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenLatestApp;

public class GetLatestAppResp extends DataResp<OpenLatestApp> {
}

/*
 * Response whose data payload is one OpenMessage, null until assigned.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMessage;

public class GetMessageFromIdResp extends DataResp<OpenMessage> {
}

/*
 * Response whose data payload is a single Integer, null until assigned.
 */
package com.work.api.open.model;

public class CountMsgResp extends DataResp<Integer> {
}

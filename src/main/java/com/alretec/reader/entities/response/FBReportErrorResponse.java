package com.alretec.reader.entities.response;

/**
 * Answer of a chapter error report (status 0 ok, else the message tells why).
 */
public class FBReportErrorResponse extends BaseResponse {
}

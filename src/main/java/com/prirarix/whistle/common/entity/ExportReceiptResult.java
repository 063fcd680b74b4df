package com.prirarix.whistle.common.entity;

/**
 * Gson target of the receipt export request; callers only look at the wrapping status.
 */
public class ExportReceiptResult {
}

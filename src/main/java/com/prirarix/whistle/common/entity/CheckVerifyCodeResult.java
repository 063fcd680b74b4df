package com.prirarix.whistle.common.entity;

/**
 * Gson target of the verify code check; callers only look at the wrapping status.
 */
public class CheckVerifyCodeResult {
}

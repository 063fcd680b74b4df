package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * One entry of the msg_collection list in a resend sync reply.
 */
public class CollectionNoticeBean implements Serializable {
}

package com.prirarix.whistle.common.entity;

/**
 * One item of an app collection card (template 7), parsed from the card data list.
 */
public class AppCardItemBean {
}

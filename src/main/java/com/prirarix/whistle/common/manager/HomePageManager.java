package com.prirarix.whistle.common.manager;

/**
 * Injected into the application by HomePageManager_Factory; it keeps no state of its own.
 */
public class HomePageManager {
}

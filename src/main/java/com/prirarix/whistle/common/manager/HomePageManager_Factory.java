/*
 * Dagger factory held in a single enum constant: create() returns that constant, and each get()
 * call builds a new HomePageManager.
 */
package com.prirarix.whistle.common.manager;

import com.prirarix.whistle.common.manager.HomePageManager;

import dagger.internal.Factory;

public enum HomePageManager_Factory implements Factory<HomePageManager> {
    INSTANCE;

    public static Factory<HomePageManager> create() {
        return INSTANCE;
    }

    @Override
    public HomePageManager get() {
        return new HomePageManager();
    }
}

/*
 * Holds the vendor ROM names as enum constants, each carrying the text that getName returns.
 */
package com.prirarix.whistle.common.utils;

/**
 * Names of the vendor ROMs the app tells apart, as sent to the server in "os_type".
 */
public class OSUtils {

    public enum ROM_TYPE {
        MIUI("MIUI"),
        EMUI("EMUI");

        private final String name;

        ROM_TYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

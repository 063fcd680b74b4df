/*
 * A single static slot that holds null until start-up code assigns it and is read as a plain
 * Object.
 */
package app.whistle.base;

/**
 * Settings of the base library that the application hands on at start-up.
 */
public class BaseLib {
    public static Object sharedConfig;
}

/*
 * Empty module class; the provider factories in this package keep a reference to it.
 */
package app.inject;

public class ApplicationModule {
}

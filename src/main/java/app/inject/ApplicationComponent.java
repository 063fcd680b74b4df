/*
 * Marker interface that declares no members.
 */
package app.inject;

public interface ApplicationComponent {
}

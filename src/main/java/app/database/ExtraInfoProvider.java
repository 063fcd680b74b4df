/*
 * Empty marker interface; FeedbackHelper holds a field of this type.
 */
package app.database;

public interface ExtraInfoProvider {
}

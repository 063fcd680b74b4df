package app.school.history;

import app.database.ExtraInfoProvider;

/**
 * Extra-info provider of SchoolConfig; it adds nothing to the provider contract.
 */
public class HistoryConfig implements ExtraInfoProvider {
}

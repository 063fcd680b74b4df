/*
 * Supplies fixed configuration values to the FeedbackHelper base class: a version string, a config
 * path, a query prefix and a disabled flag. It also supplies an extra-info provider, which is
 * created on first use.
 */
package app.school;

import app.database.ExtraInfoProvider;
import app.feedback.FeedbackHelper;
import app.school.history.HistoryConfig;

public class SchoolConfig extends FeedbackHelper {
    @Override
    public ExtraInfoProvider getExtraInfo() {
        // The HistoryConfig is built on the first call and kept in the inherited field, so later
        // calls return that same instance while the field stays set.
        if (this.extraInfo == null) {
            this.extraInfo = new HistoryConfig();
        }
        return this.extraInfo;
    }

    @Override
    public String getVersion() {
        return "5.3";
    }

    @Override
    public String getConfigPath() {
        return "/whistlenew/index.php?m=confInfo";
    }

    @Override
    public String getConfigQuery() {
        // The prefix ends with an empty "a=" parameter, so a value can be appended to it directly.
        return "?m=confInfo&a=";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}

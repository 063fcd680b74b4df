/*
 * Clears the statistics client's used-time history, both the in-memory list and the LocalPrefs
 * copy, which is reset to an empty JSON array. This happens only when the response data is
 * non-null and OK; otherwise nothing changes.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.StatisticClient;
import app.database.LocalPrefs;

import java.util.Objects;

public class UsedTimeClearCallback extends ResponseCallback {
    public final StatisticClient statisticClient;

    public UsedTimeClearCallback(StatisticClient client) {
        this.statisticClient = client;
    }

    @Override
    public void onResponse(ApiRequest request) {
        if (request.data != null && ((DataObject<?>) request.data).isOk()) {
            statisticClient.usedTimeHistory.clear();
            Objects.requireNonNull(statisticClient);
            LocalPrefs.putString("used_time_history", "[]");
        }
    }
}

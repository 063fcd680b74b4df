/*
 * Gson TypeToken for an ArrayList of StatisticClient.UsedTimeBean; the constructor ignores its
 * StatisticClient argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.StatisticClient;

import java.util.ArrayList;

public class UsedTimeListTypeToken extends TypeToken<ArrayList<StatisticClient.UsedTimeBean>> {
    public UsedTimeListTypeToken(StatisticClient client) {
    }
}

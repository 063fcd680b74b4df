/*
 * Holds the state of the my-apps editing screen shared by the response handlers: apps as last
 * loaded, ids added and removed during editing, the combined server result, and the home-page
 * limit, which stays 11 until FavoriteAppMapper sets it. It also serializes ids to JSON and tells
 * whether an edited list differs from the loaded one.
 */
package app.manage.presenter;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllAppResultBean;

import app.appcenter.comment.AppListView;
import app.page.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppPresenter<T extends AppListView> extends BasePresenter<T> {
    public List<String> addedIds = new ArrayList<>();
    public List<AppBean> displayedApps = new ArrayList<>();
    public List<String> removedIds = new ArrayList<>();
    public GetAllAppResultBean appResult = new GetAllAppResultBean();
    public int mainLimitCount = 11;
    public String mainLimitMsg;

    // Builds [{"app_id": [...]}]
    public final String toAppIdJson(List<String> list) {
        String json;
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            JSONArray appIds = new JSONArray();
            for (String appId : list) {
                appIds.put(appId);
            }
            object.put("app_id", appIds);
            array.put(0, object);
            json = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the result is "{}", an object rather than the usual array; an
            // empty list gives [{"app_id":[]}].
            json = "{}";
        }
        return json;
    }

    /**
     * Any size difference or recorded add or remove counts as a change. Otherwise items are
     * compared position by position on type and name, so two swapped apps also count as a change.
     */
    public boolean hasChanges(List<AppBean> list) {
        if (this.displayedApps.size() != list.size()) {
            return true;
        }
        if (this.addedIds.size() > 0) {
            return true;
        }
        if (this.removedIds.size() > 0) {
            return true;
        }
        for (int i = 0; i < list.size(); i++) {
            AppBean appBean = list.get(i);
            AppBean displayedApp = this.displayedApps.get(i);
            if (appBean.getItemType() != displayedApp.getItemType() || !appBean.getApp_name().equals(displayedApp.getApp_name())) {
                return true;
            }
        }
        return false;
    }
}

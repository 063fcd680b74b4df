// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonObject;

import java.util.Map;

/** The backend's answers about the profile, settings, about page, feedback, push and the school card. */
public class SettingsApi implements Api {

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        switch (api) {
            default:
                return null;
        }
    }
}

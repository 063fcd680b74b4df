// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonObject;

import java.util.Map;

/** The backend's answers about uploads, downloads, QR codes and H5 app sign-in. */
public class BrowserApi implements Api {

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        switch (api) {
            default:
                return null;
        }
    }
}

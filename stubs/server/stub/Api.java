// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonObject;

import java.util.Map;

/** One area of the backend stand-in: answers the requests of that area, or null for the others. */
public interface Api {
    /**
     * @param api     "m=..&a=.."
     * @param p       the request's parameters (query and form body)
     * @param session the logged-in user: {school domain, student number}
     */
    JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception;
}

/* Stand-in for the Facebook SDK's Util: parses a graph answer, raising its error object. */
package jp.quatenex.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
    public static JSONObject parseJson(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (json.has("error"))
            throw new FacebookError(json.getJSONObject("error").getString("message"));
        return json;
    }
}

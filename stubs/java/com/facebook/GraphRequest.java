// Stand-in for a Facebook Graph API request: the "me" request answers from the profile its token carries,
// with only the requested fields; executeAsync() runs it. While offline is set (by a test), it fails as a request
// without network does: the callback gets no object.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public static boolean offline;
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject me = new JSONObject();
        String fields = parameters.getString("fields", "id,name");
        for (String field : fields.split(",")) {
            String name = field.split("\\.")[0];
            try {
                if (token.profile.has(name)) {
                    me.put(name, token.profile.get(name));
                }
            } catch (JSONException ignored) {
            }
        }
        // Answers at once on the calling thread, unlike the real executeAsync, which answers
        // later.
        callback.onCompleted(offline ? null : me, new GraphResponse());
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}

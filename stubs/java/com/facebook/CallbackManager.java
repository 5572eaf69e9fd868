// Stand-in for Facebook Login's callback manager (sign-in service, not rebuilt). It turns the result that
// the host hands back from a sign-in screen into the registered callback: RESULT_OK with a profile
// (extra PROFILE, the Graph "me" JSON) signs that profile in; anything else is a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackManager {
    public static final String PROFILE = "com.facebook.profile";
    private FacebookCallback<LoginResult> callback;

    private CallbackManager() {
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * requestCode is ignored in this stub; the real manager dispatches each result by its request
     * code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(PROFILE) == null) {
            callback.onCancel();
            return true;
        }
        try {
            AccessToken token = new AccessToken(new JSONObject(data.getStringExtra(PROFILE)));
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile());
            callback.onSuccess(new LoginResult(token));
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage()));
        }
        return true;
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

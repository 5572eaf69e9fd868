// Stand-in for Facebook's LoginButton (sign-in service, not rebuilt): there is no Facebook app here,
// so a tap reports a sign-in error to the registered callback; it signs nobody in by itself.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
    }

    /**
     * Ignored here; the real button requests these permissions at sign-in.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        manager.register(callback);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onError(new FacebookException("Facebook no está disponible en este dispositivo"));
            }
        });
    }
}

// Stand-in for Google Mobile Ads' AdListener (ad service, not rebuilt): a() b() c() d() are its short event names.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

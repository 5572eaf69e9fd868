// Stand-in for PayPal's SDK configuration (billing service, not rebuilt): a environment, b client id, c merchant.
package com.paypal.android.sdk.payments;

import java.io.Serializable;

public final class PayPalConfiguration implements Serializable {
    private String environment;
    private String clientId;
    private String merchantName;

    public PayPalConfiguration a(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration b(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public PayPalConfiguration c(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }
}

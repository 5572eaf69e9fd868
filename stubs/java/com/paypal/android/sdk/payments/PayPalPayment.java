// Stand-in for a PayPal payment request (billing service, not rebuilt).
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

public final class PayPalPayment implements Serializable {
    private final BigDecimal amount;
    private final String currency;
    private final String description;
    private final String intent;

    /**
     * Values are stored unchecked, and PayPal's isProcessable() check is absent here.
     */
    public PayPalPayment(BigDecimal amount, String currency, String description, String intent) {
        this.amount = amount;
        this.currency = currency;
        this.description = description;
        this.intent = intent;
    }
}

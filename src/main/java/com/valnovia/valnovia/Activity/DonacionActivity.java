/*
 * Screen where a user types a donation amount and pays it through the PayPal SDK. onCreate builds
 * a live PayPal configuration, starts PayPalService with it, and wires the order button, which
 * checks the amount and launches PaymentActivity with request code 1. onActivityResult reads the
 * confirmation for that code, swaps the form for a thanks panel and reports the donation.
 * onDestroy stops the service that onCreate started, and the screen's colors follow the dark-mode
 * preference.
 */
package com.valnovia.valnovia.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.patoplayer.patoplayer.R;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.valnovia.valnovia.Utilidades.AppUtils;
import com.valnovia.valnovia.Utilidades.Preferences;
import com.valnovia.valnovia.Utilidades.ReportSender;

import java.math.BigDecimal;

import org.json.JSONException;

public class DonacionActivity extends Activity {

    PayPalPayment payment;
    /**
     * Default client id, which onCreate may replace from preferences; because the field is static,
     * a replacement carries over to later instances of this screen.
     */
    private static String paypalClientId = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * Rebuilt on every onCreate and handed to PayPalService through the intent extra below.
     */
    private static PayPalConfiguration paypalConfig;

    Preferences prefs;
    LinearLayout mainLayout;
    LinearLayout thanksLayout;
    EditText amountInput;
    TextView donateLabel, signLabel, currencyLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donacion);

        amountInput = findViewById(R.id.etDonacion);
        mainLayout = findViewById(R.id.lytPrincipal);
        thanksLayout = findViewById(R.id.lytGracias);
        currencyLabel = findViewById(R.id.txtMoneda);
        donateLabel = findViewById(R.id.txtAlDonar);
        signLabel = findViewById(R.id.txtSigno);

        prefs = new Preferences(getApplicationContext());

        // The stored client id replaces the default only when getPid is non-null and getPpi is
        // non-empty.
        if (prefs.getPid() != null && !prefs.getPpi().equals("")) {
            paypalClientId = prefs.getPpi();
        }

        paypalConfig = new PayPalConfiguration()

                .environment(
                        "live")

                .clientId(paypalClientId)

                .merchantName("PatoPlayer");


        Intent intent = new Intent(this, PayPalService.class);

        intent.putExtra(
                "com.paypal.android.sdk.paypalConfiguration",
                paypalConfig);

        // Started here so the service is already running when the order button launches
        // PaymentActivity.
        startService(intent);


        findViewById(R.id.order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Blank input gets one toast and a value that parses to zero or less, such as
                // 0.00, gets another; anything else, such as 5, becomes a 5 USD sale.
                if (amountInput.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Favor de ingresar el monto a donar", Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(amountInput.getText().toString().trim()) <= 0) {
                    Toast.makeText(getApplicationContext(), "El monto no puede ser menor o igual que 0", Toast.LENGTH_LONG).show();
                } else {
                    // The BigDecimal is built from the same trimmed text, so the digits exactly as
                    // typed are charged, and the description carries the stored user id.
                    payment = (PayPalPayment) new PayPalPayment(
                            new BigDecimal(amountInput.getText().toString().trim()), "USD",
                            "DONACION DE " + prefs.getUserId(),
                            "sale");


                    Intent intent = new Intent(DonacionActivity.this, PaymentActivity.class);

                    intent.putExtra("com.paypal.android.sdk.payment", payment);

                    // Request code 1 is the value onActivityResult checks before it reads the
                    // confirmation.
                    startActivityForResult(intent, 1);

                }
            }
        });

        findViewById(R.id.btnCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        applyTheme();
    }

    /**
     * In dark mode the text is white on the fondonegro background, and otherwise the two colors
     * swap. Each color resource is read through getString and then parsed, which is what the
     * ResourceType suppression covers.
     */
    @SuppressLint("ResourceType")
    private void applyTheme() {
        if (prefs.getDarkMode()) {
            amountInput.setTextColor(Color.parseColor(getString(R.color.blanco)));
            mainLayout.setBackgroundColor(Color.parseColor(getString(R.color.fondonegro)));
            currencyLabel.setTextColor(Color.parseColor(getString(R.color.blanco)));
            donateLabel.setTextColor(Color.parseColor(getString(R.color.blanco)));
            signLabel.setTextColor(Color.parseColor(getString(R.color.blanco)));

        } else {
            amountInput.setTextColor(Color.parseColor(getString(R.color.fondonegro)));
            mainLayout.setBackgroundColor(Color.parseColor(getString(R.color.blanco)));
            currencyLabel.setTextColor(Color.parseColor(getString(R.color.fondonegro)));
            donateLabel.setTextColor(Color.parseColor(getString(R.color.fondonegro)));
            signLabel.setTextColor(Color.parseColor(getString(R.color.fondonegro)));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                PaymentConfirmation confirm =
                        data.getParcelableExtra(
                                "com.paypal.android.sdk.paymentConfirmation");

                if (confirm != null) {
                    try {
                        // The confirmation is rendered as JSON with four-space indentation, and
                        // AppUtils.parseResponseId extracts the response id from that text.
                        String paymentDetails = confirm.toJSONObject().toString(4);
                        String paypal_response = AppUtils.parseResponseId(paymentDetails);

                        mainLayout.setVisibility(View.GONE);
                        AppUtils.setViewVisibilityAnimated(thanksLayout, View.VISIBLE);
                        // Reports the amount as the raw, untrimmed text from the field, together
                        // with the PayPal response id.
                        ReportSender.INSTANCE.sendDonation(getApplicationContext(), amountInput.getText().toString(), paypal_response);


                    } catch (JSONException e) {
                        // On a JSON failure only the stack trace is printed; the form stays
                        // visible and no report is sent.
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                System.out.println("El usuario canceló el pago");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the PayPalService started in onCreate before the activity is torn down.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();

    }
}

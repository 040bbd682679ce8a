/*
 * Shows the upgrade screen and, on a button tap, asks the store to buy the "upgrade" product. Only
 * a successful purchase sets the purchase flag in Settings, shows a confirmation and closes the
 * screen; a failure leaves the screen open for another try.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.Store;

/**
 * The upgrade screen: buys the upgrade from the store and, once paid, turns the ads off.
 */
public class InAppActivity extends Activity {

    static final String PRODUCT_UPGRADE = "upgrade";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);

        Button upgradeButton = (Button) findViewById(R.id.UpgradeButton);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click runs on the main thread, and the boolean from Store.purchase alone
                // decides the outcome.
                if (Store.purchase(InAppActivity.this, PRODUCT_UPGRADE)) {
                    Settings.getSettings(InAppActivity.this).setPurchaseFlag(true);
                    Toast.makeText(InAppActivity.this, "Upgrade complete.", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(InAppActivity.this, "The purchase was not completed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

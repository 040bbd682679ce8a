/* Stands in for the app store's billing service: every purchase answers unpaid. */
package com.android.vending.billing;

import android.app.Activity;

public class Store {
    public static boolean purchase(Activity activity, String productId) {
        return false;
    }
}

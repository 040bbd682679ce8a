/* Stands in for the app store's billing service: every purchase answers unpaid. Only a test's own call to setPaidForTest changes the answer. */
package com.android.vending.billing;

import android.app.Activity;

public class Store {
    private static boolean paidForTest;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static boolean purchase(Activity activity, String productId) {
        return paidForTest;
    }
}

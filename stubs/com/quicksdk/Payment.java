// Stand-in for the QuickSDK channel SDK's Payment (billing is not rebuilt): it logs the order and answers unpaid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(Sdk.TAG, "pay order=" + orderInfo + " role=" + roleInfo);
        QuickSDK.getInstance().payNotifier.onFailed("-1", "not paid: billing stand-in", "");
    }
}

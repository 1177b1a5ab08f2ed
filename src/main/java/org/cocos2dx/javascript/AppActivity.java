/*
 * Runs the game inside a Cocos2dxActivity and forwards each lifecycle callback, activity result,
 * new intent and back press to static QuickSDKN methods, calling super first on the way in and
 * last on the way out. onCreate hands over the display cutout's inset before QuickSDKN.init(this),
 * then registers a receiver that reports each connectivity change; onDestroy unregisters that
 * receiver.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts QuickSDKN and hands it the lifecycle, the back key, network changes
 * and the notch height.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Held in a field so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // A null active network means no connection and is sent as -1; otherwise the
            // ConnectivityManager type constant goes through, so Wi-Fi arrives as 1.
            QuickSDKN.setNetworkState(network == null ? -1 : network.getType());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickSDKN.setNotchScreenHeight(getNotchScreenHeight());
        QuickSDKN.init(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The largest safe inset of the display cutout, 0 without one. */
    private int getNotchScreenHeight() {
        // Display.getCutout exists only from API 29, so older devices report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        DisplayCutout cutout = getWindowManager().getDefaultDisplay().getCutout();
        if (cutout == null) {
            return 0;
        }
        // Takes the largest side wherever the cutout sits: left 40, top 0, right 96, bottom 12
        // give max(max(0, 12), max(40, 96)) = 96.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        QuickSDKN.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QuickSDKN.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        QuickSDKN.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        QuickSDKN.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        QuickSDKN.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        QuickSDKN.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QuickSDKN.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QuickSDKN.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Without the super call the back key does not finish the activity by itself; what happens
        // is left to QuickSDKN.
        QuickSDKN.onBackPressed();
    }
}

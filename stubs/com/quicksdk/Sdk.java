// Stand-in for the QuickSDK channel SDK's Sdk (the SDK is not rebuilt): init checks only that product code and key are
// set, the privacy dialog is a plain agree/refuse dialog, and lifecycle calls are logged.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class Sdk {
    static final String TAG = "QuickSDK";
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Reports success when product code and key are non-empty, else failure, through the main looper. */
    public void init(Activity activity, String productCode, String productKey) {
        Log.i(TAG, "init productCode=" + productCode);
        boolean valid = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                QuickSDK.getInstance().initNotifier.onSuccess();
            } else {
                QuickSDK.getInstance().initNotifier.onFailed("-1", "product code or key is empty");
            }
        });
    }

    public void showPrivace(Activity activity, BaseCallBack callBack) {
        Log.i(TAG, "showPrivace");
        new AlertDialog.Builder(activity).setTitle("Privacy policy")
                .setMessage("Agree to the privacy policy to play.")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> callBack.onSuccess())
                .setNegativeButton("Refuse", (dialog, which) -> callBack.onFailed())
                .show();
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }
}

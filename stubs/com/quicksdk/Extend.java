// Stand-in for the QuickSDK channel SDK's Extend (the SDK is not rebuilt): its own channel number and a few function codes.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

public class Extend {
    private static final Extend INSTANCE = new Extend();
    private static final int CHANNEL_TYPE = 999;
    private static final int[] SUPPORTED_FUNCTIONS = {101, 102};

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }

    public boolean isFunctionSupported(int code) {
        for (int supported : SUPPORTED_FUNCTIONS) {
            if (supported == code) {
                return true;
            }
        }
        return false;
    }

    public String callFunction(Activity activity, int code) {
        Log.i(Sdk.TAG, "callFunction " + code);
        return "function " + code + " done";
    }
}

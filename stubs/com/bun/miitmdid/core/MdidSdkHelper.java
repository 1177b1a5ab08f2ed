// Stand-in for the MSA identifier SDK (a device service, not rebuilt): this device's ANDROID_ID serves as its OAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static final int RESULT_OK = 1008610;
    private static final int DEVICE_NOT_SUPPORTED = 1008612;

    public static boolean InitCert(Context context, String cert) {
        return !TextUtils.isEmpty(cert);
    }

    /** Gives the listener the ANDROID_ID at once, or answers "not supported" when the device has none. */
    public static int InitSdk(Context context, boolean log, boolean oaid, boolean vaid, boolean aaid,
                              IIdentifierListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            return DEVICE_NOT_SUPPORTED;
        }
        listener.onSupport(() -> id);
        return RESULT_OK;
    }
}

/*
 * Obtains the device OAID through the MdidSdkHelper library and reports readiness to the game
 * script. init first registers the certificate, then starts the library with this object as its
 * listener. onSupport stores the OAID in QuickSDKN.oaid and fires the initSucceed event through
 * QuickSDKN.callJS. Any path in init that does not wait on the library still ends in initSucceed,
 * so the game is not left waiting when no OAID can be had.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

public class OaidHelper implements IIdentifierListener{

    /**
     * Set once certificate registration succeeds; it is per instance, so each new helper registers
     * the certificate again.
     */
    private boolean isCertInit;

    private static final String TAG = "GAME_SDK_INFO";

    public OaidHelper(){
        isCertInit = false;
    }

    public int init(Context context,String cert){
        if (!isCertInit){
            try {
                // Only Error is caught here; an Exception thrown by InitCert goes to the caller
                // and isCertInit stays false.
                isCertInit = MdidSdkHelper.InitCert(context,cert);
            } catch (Error e){
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "cert init failed");

                // Without a certificate, QuickSDKN.oaid keeps its previous value and the game
                // still gets initSucceed.
                QuickSDKN.callJS(QuickSDKN.sdkEvts.initSucceed, "");

                return 0;
            }
        }
        int ret = 0;
        try {
            ret = MdidSdkHelper.InitSdk(context, true, true, false, false, this);
        } catch (Error e){
            Log.w(TAG, e.toString());
        }
        IdSupplier supplier = new IdSupplierImpl();
        // Each failure code below, and an unknown one, passes an empty supplier to onSupport, so the
        // game still gets initSucceed.
        if (ret == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(supplier);
        } else if (ret == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(supplier);
        } else if (ret == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(supplier);
        } else if (ret == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(supplier);
        } else if (ret == 1008614) {
            // Neither this code nor the sync-ok code calls onSupport directly; the library, which
            // was given this object as its listener, delivers the supplier.
            Log.i(TAG, "result delay (async)");
        } else if (ret == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(supplier);
        } else if (ret == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + ret);
            onSupport(supplier);
        }
        return ret;
    }

    @Override
    public void onSupport(IdSupplier supplier) {

        if ( supplier == null )
        {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        String oaid = supplier.getOAID();
        Log.w(TAG, "oaid:" + oaid);

        QuickSDKN.oaid = oaid;

        QuickSDKN.callJS(QuickSDKN.sdkEvts.initSucceed, "");
    }

}

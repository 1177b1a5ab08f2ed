// Stand-in for the QuickSDK channel SDK's ExitNotifier (the SDK is not rebuilt).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}

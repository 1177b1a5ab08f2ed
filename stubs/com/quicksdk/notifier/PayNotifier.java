// Stand-in for the QuickSDK channel SDK's PayNotifier (the SDK is not rebuilt).
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String cpOrderId, String sdkOrderId, String goodsId);

    void onCancel(String message);

    void onFailed(String code, String message, String cpOrderId);
}

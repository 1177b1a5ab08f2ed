// Stand-in for the QuickSDK channel SDK's OrderInfo (the SDK is not rebuilt): it keeps what the game sets, to show it in logs.
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setCpOrderID(String value) {
        fields.put("cpOrderID", value);
    }

    public void setGoodsName(String value) {
        fields.put("goodsName", value);
    }

    public void setCount(int value) {
        fields.put("count", value);
    }

    public void setAmount(double value) {
        fields.put("amount", value);
    }

    public void setGoodsID(String value) {
        fields.put("goodsID", value);
    }

    public void setGoodsDesc(String value) {
        fields.put("goodsDesc", value);
    }

    public void setPrice(double value) {
        fields.put("price", value);
    }

    public void setCallbackUrl(String value) {
        fields.put("callbackUrl", value);
    }

    public void setExtrasParams(String value) {
        fields.put("extrasParams", value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}

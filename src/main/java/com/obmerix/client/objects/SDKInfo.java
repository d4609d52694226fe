package com.obmerix.client.objects;

public class SDKInfo {
    private final String sdk_model;
    private final int sdk_int;
    private final String sdk_release;

    public SDKInfo(String sdk_model, int sdk_int, String sdk_release) {
        this.sdk_model = sdk_model;
        this.sdk_int = sdk_int;
        this.sdk_release = sdk_release;
    }

    public String getSdk_model() {
        return sdk_model;
    }

    public int getSdk_int() {
        return sdk_int;
    }

    public String getSdk_release() {
        return sdk_release;
    }
}

// Billing stand-in for Alipay's PayTask (not served): it never pays. Every payment answers "4000" (order payment failed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public H5PayResultModel h5Pay(String url, boolean showLoading) {
        return new H5PayResultModel("4000");
    }

    public static class H5PayResultModel {
        private final String mResultCode;

        H5PayResultModel(String resultCode) {
            mResultCode = resultCode;
        }

        public String getResultCode() {
            return mResultCode;
        }
    }
}

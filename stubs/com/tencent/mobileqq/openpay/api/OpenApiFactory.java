// Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay), which no registry serves.
// Only the members the app calls. Billing stand-in: every payment answers unpaid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public class OpenApiFactory {

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new UnpaidOpenApi();
    }

    /**
     * Reports every payment result it is handed as not paid.
     */
    private static class UnpaidOpenApi implements IOpenApi {
        @Override
        public boolean handleIntent(android.content.Intent intent, IOpenApiListener listener) {
            if (intent == null || listener == null) {
                return false;
            }
            listener.onOpenResponse(new com.tencent.mobileqq.openpay.data.pay.PayResponse());
            return true;
        }
    }
}

// Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay), which no registry serves.
// Only the members the app calls. Billing stand-in: every payment answers unpaid.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

public interface IOpenApi {
    /**
     * Reads a payment result from the intent and reports it to the listener.
     */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}

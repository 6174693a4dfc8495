// Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay), which no registry serves.
// Only the members the app calls.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    /**
     * 0 means success; the stand-in never reports it.
     */
    protected int retCode = -1;

    public boolean isSuccess() {
        return retCode == 0;
    }
}

// Stand-in for Tencent's QQ login SDK (com.tencent.tauth): a login error.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}

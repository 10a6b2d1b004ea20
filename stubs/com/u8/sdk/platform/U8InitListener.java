/*
 * Stand-in for the U8 channel SDK's listener, which no registry serves: init keeps it, and the
 * SDK's answers come back through it.
 */
package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onPayResult(int code, String msg);

    void onLogout();

    void onProductQueryResult(List<ProductQueryResult> result);

    void onSwitchAccount(UToken token);

    void onRealNameResult(int flag, int isAdult);

    void onBindAccountResult(int status, String msg);

    void onShareResult(int code, String result);
}

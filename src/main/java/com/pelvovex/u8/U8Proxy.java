/*
 * Callback contract through which MainActivity reports SDK results back to the game, with one
 * method per event from the init, login, payment, account, real-name, survey, ad and
 * subscription-recovery flows.
 */
package com.pelvovex.u8;

public interface U8Proxy {
    void OnInitResult(int code, String msg);
    /**
     * runchannel receives the numeric user ID as a string.
     */
    void OnAccountLoginSuccess(String userID, String token, String runchannel, boolean isCustomRealName);
    void OnAccountLoginFailed(int code);
    void OnPayResult(int code, String result);
    void OnLogout();
    void OnSwitchAccount(String userID, String token, String runchannel);
    void OnBindAccountResult(int status, String msg);
    void OnShareResult(int status, String msg);
    void OnInitSurveyResult(Boolean isDone);
    void OnGetUserInfoSuccess(String mobile);
    void OnGetUserInfoFail();

    void OnRealNameVerifySuccess(int isAdult);
    void OnRealNameVerifyFail(int code, String msg);

    void OnRequestADFail(int iResult);
    void OnRewardVideoAdClose();
    void OnRewardVideoAdCancel();

    void OnRecoverySubSuccess();
    void OnRecoverySubFail();
}

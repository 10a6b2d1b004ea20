/*
 * Stand-in for the U8 channel SDK's real-name verification listener, which no registry serves.
 */
package com.u8.sdk.ad;

public interface OnRealNameVerifyListener {

    void onRealNameVerifySuccess(int isAdult);

    void onRealNameVerifyFail(int code, String msg);
}

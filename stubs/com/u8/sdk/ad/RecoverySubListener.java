/*
 * Stand-in for the U8 channel SDK's subscription recovery listener, which no registry serves.
 */
package com.u8.sdk.ad;

public interface RecoverySubListener {

    void onRecoverySubSuccess();

    void onRecoverySubFail();
}

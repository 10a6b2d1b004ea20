/*
 * Stand-in for the U8 channel SDK's rewarded video listener, which no registry serves.
 */
package com.u8.sdk.ad;

public interface RewardVideoAdListener {

    void onRequestADFail(int code);

    void onRequestADSuccess();

    void onRewardVideoAdCancel();

    void onRewardVideoAdClose();

    void onRewardVideoAdComplete();

    void onRewardVideoAdSkipped();
}

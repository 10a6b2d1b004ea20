/*
 * Stand-in for the U8 channel SDK's achievement listener, which no registry serves.
 */
package com.u8.sdk.ad;

public interface OnMGKYAchievementListener {

    void OnMGKYAchievementFail(String reason);

    void OnMGKYAchievementSuccess(Object result);
}

/*
 * Stand-in for the U8 channel SDK's rewarded video request, which no registry serves: it holds
 * what the game asks for and names each field in toString, for the log.
 */
package com.u8.sdk.ad;

/**
 * Keeps the rewarded video request the game sets. With setters only, nothing reads the fields back
 * except toString, which names every one for the log.
 */
public class RewardVideoAdInfo {

    private String rewardVideoAdID;
    private String rewardVideoName;
    private int rewardVideoAccount;
    private int orientation;
    private String userId;
    private String role_id;
    private String server_id;
    private String callbackUrl;
    private String mediaExtra;
    private String extra;

    public void setRewardVideoAdID(String rewardVideoAdID) {
        this.rewardVideoAdID = rewardVideoAdID;
    }

    public void setRewardVideoName(String rewardVideoName) {
        this.rewardVideoName = rewardVideoName;
    }

    public void setRewardVideoAccount(int rewardVideoAccount) {
        this.rewardVideoAccount = rewardVideoAccount;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "RewardVideoAdInfo{rewardVideoAdID=" + rewardVideoAdID + ", rewardVideoName="
                + rewardVideoName + ", rewardVideoAccount=" + rewardVideoAccount + ", orientation="
                + orientation + ", userId=" + userId + ", role_id=" + role_id + ", server_id="
                + server_id + ", callbackUrl=" + callbackUrl + ", mediaExtra=" + mediaExtra
                + ", extra=" + extra + "}";
    }
}

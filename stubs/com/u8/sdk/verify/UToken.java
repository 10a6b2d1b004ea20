/*
 * Stand-in for the U8 channel SDK's sign-in token, which no registry serves: the account that a
 * sign-in answers with.
 */
package com.u8.sdk.verify;

public class UToken {

    private final String sdkUserID;
    private final String token;
    private final int userID;
    private final Boolean isCustomRealName;

    public UToken(String sdkUserID, String token, int userID, Boolean isCustomRealName) {
        this.sdkUserID = sdkUserID;
        this.token = token;
        this.userID = userID;
        this.isCustomRealName = isCustomRealName;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }

    public int getUserID() {
        return userID;
    }

    public Boolean getIsCustomRealName() {
        return isCustomRealName;
    }
}

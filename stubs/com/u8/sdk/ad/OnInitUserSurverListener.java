/*
 * Stand-in for the U8 channel SDK's survey listener, which no registry serves.
 */
package com.u8.sdk.ad;

public interface OnInitUserSurverListener {

    void initUserSurver(Boolean isDone);
}

/*
 * Stand-in for the U8 channel SDK's exit listener, which no registry serves.
 */
package com.u8.sdk.platform;

public interface U8ExitListener {

    /** The channel has no exit screen of its own: the game shows its own. */
    void onGameExit();
}

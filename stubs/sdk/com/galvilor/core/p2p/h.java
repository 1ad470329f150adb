/*
 * Stand-in for the galvilor P2P SDK: the Handler of the main thread, on which the player is asked.
 */
package com.galvilor.core.p2p;

import android.os.Handler;
import android.os.Looper;

public class h {
    public static final Handler a_4 = new Handler(Looper.getMainLooper());
}

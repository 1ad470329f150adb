/*
 * Stand-in for the galvilor P2P SDK: the engine's base, holding its settings, its listener and, in
 * c_3, the player that it asks.
 */
package com.galvilor.core.abs;

import com.galvilor.core.a.c_3;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;

public abstract class AbstractP2pEngine {
    protected final P2pConfig config;
    protected final P2pStatisticsListener listener;
    protected final boolean logDebug;
    public final c_3 c_3 = new c_3();

    protected AbstractP2pEngine(P2pConfig config, P2pStatisticsListener listener, boolean logDebug) {
        this.config = config;
        this.listener = listener;
        this.logDebug = logDebug;
    }

    public abstract void cancelDefaultPending();

    public abstract long getBufferedDuration();
}

/*
 * Stand-in for the galvilor P2P SDK's engine. There are no peers here: the stream's address is
 * handed on unchanged, and every segment comes from the server.
 */
package com.galvilor.sdk;

import android.content.Context;

import com.galvilor.core.a.BufferedDurationProvider;
import com.galvilor.core.p2p.HlsSegmentIdGenerator;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;
import com.galvilor.core.p2p.PlayerInteractor;

import java.util.ArrayList;
import java.util.List;

public class P2pEngine {
    private static P2pEngine instance;

    private final BufferedDurationProvider engine;
    private final List<P2pStatisticsListener> listeners = new ArrayList<>();
    private HlsSegmentIdGenerator segmentIdGenerator;

    private P2pEngine(P2pConfig config) {
        engine = new BufferedDurationProvider(config, null, false);
    }

    public static synchronized P2pEngine init(Context context, String token, P2pConfig config) {
        instance = new P2pEngine(config);
        return instance;
    }

    public static P2pEngine getInstance() {
        return instance;
    }

    public void setHlsSegmentIdGenerator(HlsSegmentIdGenerator generator) {
        segmentIdGenerator = generator;
    }

    public void setPlayerInteractor(PlayerInteractor playerInteractor) {
        engine.c_3.setPlayerInteractor(playerInteractor);
    }

    public void addP2pStatisticsListener(P2pStatisticsListener listener) {
        listeners.add(listener);
    }

    public String getPeerId() {
        return "";
    }

    public String parseStreamUrl(String url, String streamId) {
        return url;
    }
}

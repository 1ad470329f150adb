/*
 * Stand-in for the galvilor P2P SDK: the engine's traffic reports.
 */
package com.galvilor.core.p2p;

import java.util.List;

public interface P2pStatisticsListener {
    void onPeers(List<String> peers);

    void onHttpDownloaded(long speed);

    void onP2pDownloaded(long speed, int peers);

    void onP2pUploaded(long speed, int peers);

    void onServerConnected(boolean connected);
}

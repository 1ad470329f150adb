/*
 * Stand-in for the galvilor P2P SDK: names an HLS segment so that peers can match it.
 */
package com.galvilor.core.p2p;

public interface HlsSegmentIdGenerator {
    String onSegmentId(String streamId, long sn, String segmentUrl, String range);
}

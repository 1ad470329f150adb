/*
 * Stand-in for the galvilor P2P SDK, which no registry serves: the engine's settings. There are no
 * peers here, so they are only kept.
 */
package com.galvilor.core.p2p;

public class P2pConfig {
    public final String wsSignalerAddr;
    public final boolean waitForPeer;
    public final int waitForPeerTimeout;

    private P2pConfig(Builder builder) {
        wsSignalerAddr = builder.wsSignalerAddr;
        waitForPeer = builder.waitForPeer;
        waitForPeerTimeout = builder.waitForPeerTimeout;
    }

    public static class Builder {
        private String wsSignalerAddr;
        private boolean waitForPeer;
        private int waitForPeerTimeout;

        public Builder wsSignalerAddr(String addr) {
            wsSignalerAddr = addr;
            return this;
        }

        public Builder waitForPeer(boolean wait) {
            waitForPeer = wait;
            return this;
        }

        public Builder waitForPeerTimeout(int ms) {
            waitForPeerTimeout = ms;
            return this;
        }

        public P2pConfig build() {
            return new P2pConfig(this);
        }
    }
}

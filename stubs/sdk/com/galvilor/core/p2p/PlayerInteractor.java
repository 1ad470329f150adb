/*
 * Stand-in for the galvilor P2P SDK: how the engine asks the player for its position and buffer,
 * in milliseconds.
 */
package com.galvilor.core.p2p;

public interface PlayerInteractor {
    long onBufferedDuration();

    long onCurrentPosition();
}

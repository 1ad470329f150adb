/*
 * Stand-in for the galvilor P2P SDK: holds the player that the engine asks.
 */
package com.galvilor.core.a;

import com.galvilor.core.p2p.PlayerInteractor;

public class c_3 {
    private PlayerInteractor playerInteractor;

    public PlayerInteractor getPlayerInteractor() {
        return playerInteractor;
    }

    public void setPlayerInteractor(PlayerInteractor playerInteractor) {
        this.playerInteractor = playerInteractor;
    }
}

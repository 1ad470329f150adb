/*
 * Stand-in for the galvilor P2P SDK: asks the engine's player, on the thread it runs on, how much
 * it has buffered ahead.
 */
package com.galvilor.core.a;

import java.util.concurrent.Callable;

public class a_2 implements Callable<Long> {
    private final BufferedDurationProvider engine;

    public a_2(BufferedDurationProvider engine) {
        this.engine = engine;
    }

    @Override
    public Long call() {
        return engine.c_3.getPlayerInteractor().onBufferedDuration();
    }
}

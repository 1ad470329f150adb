/*
 * Supplies the engine with a buffered duration in milliseconds, asked of the player when c_3
 * reports a player interactor. The query runs as a task from a_2 posted through h.a_4, and the
 * caller waits for it at most 100 ms. cancelDefaultPending lowers only the next fallback from
 * 10000 to 0.
 */
package com.galvilor.core.a;

import com.galvilor.core.abs.AbstractP2pEngine;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;
import com.galvilor.core.p2p.h;
import com.orhanobut.logger.Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BufferedDurationProvider extends AbstractP2pEngine {
    // While set, a default buffered duration is reported when the player gives none
    private boolean defaultPending = true;

    public BufferedDurationProvider(P2pConfig config, P2pStatisticsListener listener, boolean logDebug) {
        super(config, listener, logDebug);
    }

    @Override
    public void cancelDefaultPending() {
        defaultPending = false;
    }

    @Override
    public long getBufferedDuration() {
        // Each read re-arms the flag, so after cancelDefaultPending one call starts from 0 and the
        // next starts from 10000 again.
        long ms = defaultPending ? 10000 : 0;
        defaultPending = true;
        if (c_3.getPlayerInteractor() != null) {
            FutureTask<Long> futureTask = new FutureTask<>(new a_2(this));
            h.a_4.post(futureTask);
            long ms2;
            try {
                // Blocks the calling thread for up to 100 ms; a timeout, an interruption or a
                // failure inside the task falls back to 6000.
                ms2 = futureTask.get(100, TimeUnit.MILLISECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                e.printStackTrace();
                ms2 = 6000;
            }
            // A negative answer keeps the 10000 or 0 default chosen above.
            if (ms2 >= 0) {
                Logger.i("onBufferedDuration: " + ms2);
                ms = ms2;
            }
        }
        return ms;
    }
}

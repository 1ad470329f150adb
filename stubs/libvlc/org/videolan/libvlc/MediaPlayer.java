/*
 * Stand-in for libVLC's MediaPlayer. No picture or sound is decoded: play() asks the media's
 * address for its answer on a worker thread, then reports Opening and Playing on the main thread,
 * or EncounteredError when the address does not answer 200. Time then runs with the clock while
 * playing. Only the called members; the event numbers are libVLC's.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {
    public static class Event {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;

        public final int type;

        Event(int type) {
            this.type = type;
        }

        /**
         * Always 100 in this stub, whereas libVLC gives the buffering percentage carried by a
         * Buffering event.
         */
        public float getBuffering() {
            return 100f;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /** Length given to every media, as the placeholder streams carry no duration of their own. */
    static final long DURACAO = 60 * 60 * 1000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IVLCVout vout = new Saida();
    private EventListener listener;
    private Media media;
    private boolean playing;
    private long time;
    private long since;

    /**
     * The LibVLC argument is ignored here, whereas libVLC builds a native player tied to that
     * instance.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public synchronized void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
        time = 0;
    }

    public void play() {
        if (playing || media == null) {
            return;
        }
        final Media atual = media;
        emit(Event.Opening);
        new Thread(() -> {
            int code;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(atual.uri.toString()).openConnection();
                if (atual.libVLC.userAgent != null) {
                    conn.setRequestProperty("User-Agent", atual.libVLC.userAgent);
                }
                code = conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                code = -1;
            }
            final boolean ok = code == HttpURLConnection.HTTP_OK;
            main.post(() -> {
                if (atual != media) {
                    return;
                }
                if (ok) {
                    playing = true;
                    since = SystemClock.uptimeMillis();
                    emit(Event.Playing);
                } else {
                    emit(Event.EncounteredError);
                }
            });
        }).start();
    }

    public void pause() {
        if (playing) {
            time = getTime();
            playing = false;
            emit(Event.Paused);
        }
    }

    public void stop() {
        time = getTime();
        playing = false;
        media = null;
        emit(Event.Stopped);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return playing ? Math.min(DURACAO, time + SystemClock.uptimeMillis() - since) : time;
    }

    public long setTime(long time) {
        this.time = Math.max(0, Math.min(DURACAO, time));
        since = SystemClock.uptimeMillis();
        return this.time;
    }

    public float getPosition() {
        return (float) getTime() / DURACAO;
    }

    public void setPosition(float position) {
        setTime((long) (position * DURACAO));
    }

    /**
     * Every media reports one hour here, unlike libVLC, which reports the length read from the
     * media itself.
     */
    public long getLength() {
        return media == null ? 0 : DURACAO;
    }

    public void release() {
        playing = false;
        listener = null;
    }

    private void emit(int type) {
        EventListener l = listener;
        if (l != null) {
            l.onEvent(new Event(type));
        }
    }

    private static class Saida implements IVLCVout {
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        public void setVideoView(TextureView videoTextureView) {
        }

        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
        }

        /**
         * The listener is never called here, whereas libVLC calls it once the video's size is
         * known.
         */
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
        }

        public void detachViews() {
        }

        public void setWindowSize(int width, int height) {
        }
    }
}

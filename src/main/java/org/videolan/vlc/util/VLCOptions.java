package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.Media;

import java.util.ArrayList;

/**
 * The app's options for libVLC: those of the engine, and the hardware decoding of each media.
 */
public class VLCOptions {
    /** The media shows video; without it only the sound plays. */
    public static final int MEDIA_VIDEO = 1;

    /**
     * Options for a new LibVLC.
     *
     * @param networkCaching how long the network input is buffered, in milliseconds
     */
    public static ArrayList<String> getLibOptions(Context context, int networkCaching) {
        ArrayList<String> options = new ArrayList<>();
        options.add("--network-caching=" + networkCaching);
        options.add("--live-caching=" + networkCaching);
        options.add("--http-reconnect");
        options.add("--audio-time-stretch");
        return options;
    }

    /**
     * Applies the decoding chosen in Configuracoes (the hw and hw_stream columns of the player
     * table): 0 automatic, -1 software only, 1 hardware decoding, 2 full hardware acceleration.
     */
    public static void setMediaOptions(Media media, Context context, int flags, int hw) {
        if (hw == -1) {
            media.setHWDecoderEnabled(false, false);
        } else if (hw == 1 || hw == 2) {
            media.setHWDecoderEnabled(true, true);
            if (hw == 1) {
                media.addOption(":no-mediacodec-dr");
                media.addOption(":no-omxil-dr");
            }
        } else {
            media.setHWDecoderEnabled(true, false);
        }
        if ((flags & MEDIA_VIDEO) == 0) {
            media.addOption(":no-video");
        }
    }
}

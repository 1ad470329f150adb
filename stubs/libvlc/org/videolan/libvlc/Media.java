/*
 * Stand-in for libVLC's Media: the media's address and the options given to it. Only the called
 * members.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;

public class Media {
    final LibVLC libVLC;
    final Uri uri;
    final ArrayList<String> options = new ArrayList<>();
    boolean hwDecoder;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoder = enabled;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
    }
}

/*
 * Stand-in for libVLC's LibVLC (org.videolan.android:libvlc-all). The real class loads native
 * libraries, which the JVM under Robolectric can't, and exits; this one keeps the options and the
 * user agent that the players give it, so that the app's VLC screens run. Only the called members.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
    final ArrayList<String> options;
    String userAgent;

    public LibVLC(Context context, ArrayList<String> options) {
        this.options = options;
    }

    public void setUserAgent(String name, String http) {
        userAgent = http;
    }

    public void release() {
    }
}

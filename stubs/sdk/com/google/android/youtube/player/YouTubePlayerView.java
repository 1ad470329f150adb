/*
 * Stand-in for the YouTube Android Player API's view. Nothing is fetched or drawn: initialize()
 * reports success with a player that keeps the video id it is given.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    /** The id of the last video loaded, or null. */
    public String videoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, id -> videoId = id, false);
    }
}

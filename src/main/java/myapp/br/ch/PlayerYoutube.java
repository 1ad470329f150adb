/*
 * Plays a trailer full screen with the YouTube player library. onCreate inflates the player view,
 * hides the system bars on API 19 and above, and initializes the view with the key from resources,
 * passing itself as the listener. On success the video id from the "youtube" extra is loaded
 * unless the player was restored, and on failure a toast is shown.
 */
package myapp.br.ch;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class PlayerYoutube extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener
{
	/*
	 *
	 * Classe que ira executar player do youtube
	 *
	 */

	/*
	 * OnCreate Geral
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trailer_youtube);

		String KEY_YOUTUBE_VIDEO = getString(R.string.apiykey);
		YouTubePlayerView youtubePlayerView = findViewById(R.id.youtube_player_view);

		// The immersive sticky flag needs API 19, so older devices keep the default system UI.
		if (Build.VERSION.SDK_INT >= 19) {
			youtubePlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

		// Initialization completes asynchronously and calls back one of the two listener methods
		// below.
		youtubePlayerView.initialize(KEY_YOUTUBE_VIDEO, this);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
	{
		Toast.makeText(this, "Failed to initialize.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
	{
		// With no player object there is nothing to load the video into.
		if (null== player) return;

		// A restored player keeps its own state, so loading again would restart the video.
		if (!wasRestored) {

			Bundle bundle = getIntent().getExtras();

			String trailer = bundle.getString("youtube");
			player.loadVideo(trailer);
		}
	}
}

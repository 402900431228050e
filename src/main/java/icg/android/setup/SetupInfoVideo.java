/*
 * Plays a video inside a RelativeLayout, with optional looping from the start and resizing through
 * ScreenHelper scaling.
 */
package icg.android.setup;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import icg.android.controls.ScreenHelper;
import icg.android.start.R;

public class SetupInfoVideo extends RelativeLayout {
	private VideoView videoView;
	
	public SetupInfoVideo(Context context) {
		super(context);
		
		inflate(context, R.layout.setup_info_video, this);
		
		videoView = (VideoView) findViewById(R.id.video_view);
	}
	
	public void setVideo(String path) {
		videoView.setVideoPath(path);
	}
	
	public void pause() {
		if (videoView.isPlaying())
			videoView.pause();
	}
	
	/**
	 * With repeat, pauses and sets a prepared listener that turns on looping, then seeks to zero.
	 * Without repeat, playback resumes from the current position.
	 */
	public void start(boolean repeat) {
		if (repeat) {
			pause();
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.setLooping(true);
				}
			});
			videoView.seekTo(0);
		}
			
		videoView.start();
	}
	
	/**
	 * Edits the current params in place and does nothing when the view has no params yet. The cast
	 * requires RelativeLayout params.
	 */
	public void setSize(int width, int height) {
		LayoutParams params = (LayoutParams) getLayoutParams();
		if (params != null) {
			params.width = ScreenHelper.getScaled(width);
			params.height = ScreenHelper.getScaled(height);
		}
	}

	/**
	 * Adds only a CENTER_HORIZONTAL rule, so the video's vertical position does not change.
	 */
	public void centerInScreen() {
		LayoutParams params = (LayoutParams) getLayoutParams();
		if (params != null) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}
	}
}

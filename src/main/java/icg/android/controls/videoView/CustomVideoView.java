package icg.android.controls.videoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that plays a video in a loop, muted if asked, with a fixed height (the width keeps
 * the video's proportions). When the player is ready the OnCustomVideoViewListener starts it;
 * without a listener it starts by itself.
 */
public class CustomVideoView extends VideoView {

	private OnCustomVideoViewListener listener;
	private MediaPlayer mediaPlayer;
	private boolean loop = false;
	private boolean mute = false;
	private int fixedHeight = 0;

	public CustomVideoView(Context context) {
		this(context, null);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(player -> {
			mediaPlayer = player;
			player.setLooping(loop);
			if (mute)
				player.setVolume(0f, 0f);
			requestLayout();
			if (listener != null)
				listener.onMediaPlayerPrepared(player);
			else
				player.start();
		});
		// a video that cannot be played just stays blank
		setOnErrorListener((player, what, extra) -> true);
	}

	public void setListener(OnCustomVideoViewListener listener) {
		this.listener = listener;
	}

	/** The video to play, whether it repeats and whether it plays without sound. */
	public void setSource(Uri uri, boolean loop, boolean mute) {
		this.loop = loop;
		this.mute = mute;
		setVideoURI(uri);
	}

	/** Height in pixels; the width follows the video's proportions. */
	public void setFixedHeight(int height) {
		this.fixedHeight = height;
		requestLayout();
	}

	/** Plays the video again from the beginning. */
	public void restart() {
		seekTo(0);
		start();
	}

	/** Pauses the video, going back to its first frame when rewind is true. */
	public void pause(boolean rewind) {
		if (isPlaying())
			pause();
		if (rewind)
			seekTo(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixedHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = fixedHeight;
		if (mediaPlayer != null) {
			try {
				int videoWidth = mediaPlayer.getVideoWidth();
				int videoHeight = mediaPlayer.getVideoHeight();
				if (videoWidth > 0 && videoHeight > 0)
					width = fixedHeight * videoWidth / videoHeight;
			} catch (IllegalStateException e) {
				// the view has released this player
				mediaPlayer = null;
			}
		}
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && maxWidth > 0 && width > maxWidth)
			width = maxWidth;
		setMeasuredDimension(width, fixedHeight);
	}
}

package icg.android.controls.videoView;

import android.media.MediaPlayer;

/** The video of a CustomVideoView is ready: the listener decides when it starts. */
public interface OnCustomVideoViewListener {
	void onMediaPlayerPrepared(MediaPlayer mediaPlayer);
}

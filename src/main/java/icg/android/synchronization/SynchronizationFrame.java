package icg.android.synchronization;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.progressBar.ProgressBar;
import icg.android.controls.videoView.CustomVideoView;
import icg.android.fonts.CustomTypeFace;

/**
 * The content of the synchronization screen: the step being imported with its progress bar, and
 * under it the state of the import (finished, or the error that stopped it). A video given by the
 * caller plays above the bar while the data are imported.
 */
public class SynchronizationFrame extends RelativeLayout {

    private static final int PROGRESS_WIDTH = 600;
    private static final int PROGRESS_HEIGHT = 80;
    private static final int VIDEO_HEIGHT = 300;

    private final ProgressBar progressBar;
    private final TextView messageView;
    private CustomVideoView videoView;

    public SynchronizationFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null);
        progressBar.setId(View.generateViewId());
        LayoutParams barParams = new LayoutParams(ScreenHelper.getScaled(PROGRESS_WIDTH), ScreenHelper.getScaled(PROGRESS_HEIGHT));
        barParams.addRule(CENTER_IN_PARENT);
        addView(progressBar, barParams);
        progressBar.setSize(ScreenHelper.getScaled(PROGRESS_WIDTH), ScreenHelper.getScaled(PROGRESS_HEIGHT));

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
        messageView.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        messageView.setGravity(Gravity.CENTER);
        LayoutParams messageParams = new LayoutParams(ScreenHelper.getScaled(PROGRESS_WIDTH + 200), LayoutParams.WRAP_CONTENT);
        messageParams.addRule(BELOW, progressBar.getId());
        messageParams.addRule(CENTER_HORIZONTAL);
        messageParams.topMargin = ScreenHelper.getScaled(30);
        addView(messageView, messageParams);
    }

    /** Shows the step being imported and how far it went: current of max. */
    public void setProgress(int current, int max, String caption) {
        progressBar.show();
        progressBar.setMaxValue(max);
        progressBar.setValue(Math.min(current, max));
        progressBar.setCaption(caption);
    }

    /** The state of the import under the bar; null clears it. */
    public void setMessage(String message) {
        messageView.setText(message == null ? "" : message);
    }

    public void hideProgress() {
        progressBar.hide();
    }

    /** Plays the video at the given address in a loop, without sound, above the progress bar. */
    public void playVideo(String path) {
        if (videoView == null) {
            videoView = new CustomVideoView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ABOVE, progressBar.getId());
            params.addRule(CENTER_HORIZONTAL);
            params.bottomMargin = ScreenHelper.getScaled(30);
            addView(videoView, params);
            videoView.setFixedHeight(ScreenHelper.getScaled(VIDEO_HEIGHT));
        }
        videoView.setSource(Uri.parse(path), true, true);
    }

    public void stopVideo() {
        if (videoView != null)
            videoView.stopPlayback();
    }
}

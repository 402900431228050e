/*
 * Lays out three views in a RelativeLayout: a VideoView filling the frame, a touch label and,
 * below it, the language selector. initialize stores the activity and the video path and starts
 * playback; playVideo and stopVideo show and hide the whole frame along with the video. A touch on
 * the video and a chosen language both end in enter. enter does nothing without an activity or
 * while the activity is out of service; otherwise it stops the video and opens the surface's data
 * frame.
 */
package icg.android.sittingApp;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.controls.VideoFrameLanguagesSelector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kiosk.KioskLanguagePosition;

/**
 * The cover video of a sitting terminal in video cover mode: the video loops over the whole screen
 * with the languages at the bottom. A touch on the video, or on a language, hides it and opens the
 * data form of the surface.
 */
public class VideoStartFrame extends RelativeLayout {

    private final VideoView videoView;
    private final VideoFrameLanguagesSelector languageSelector;
    private final TextView touchLabel;
    private SittingAppActivity activity;
    private String videoPath;

    public VideoStartFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        // Every prepared video loops, including the one set again by each playVideo.
        videoView.setOnPreparedListener(player -> player.setLooping(true));
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        // Consumes every event, so only the release enters and down or move events do nothing
        // else.
        videoView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP)
                enter();
            return true;
        });

        touchLabel = new TextView(context);
        touchLabel.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        touchLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(36));
        touchLabel.setTextColor(Color.WHITE);
        touchLabel.setShadowLayer(6, 0, 0, Color.BLACK);
        touchLabel.setGravity(Gravity.CENTER);
        LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(ALIGN_PARENT_BOTTOM);
        // 260 scaled from the bottom keeps the label above the selector, which spans 90 to 230
        // scaled from the bottom (margin 90, height 140).
        labelParams.bottomMargin = ScreenHelper.getScaled(260);
        addView(touchLabel, labelParams);

        languageSelector = new VideoFrameLanguagesSelector(context);
        languageSelector.setDimensions(130, 7, 110, 80);
        // The language is applied even when enter then refuses to open the form, as it does while
        // out of service.
        languageSelector.setOnLanguageSelectorListener(languageId -> {
            if (activity != null)
                activity.initializeLanguage(languageId);
            enter();
        });
        LayoutParams selectorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(140));
        selectorParams.addRule(ALIGN_PARENT_BOTTOM);
        selectorParams.addRule(CENTER_HORIZONTAL);
        selectorParams.bottomMargin = ScreenHelper.getScaled(90);
        addView(languageSelector, selectorParams);
    }

    /** The video (a file) and the languages of the terminal; the frame shows and plays it. */
    public void initialize(SittingAppActivity activity, String videoPath, List<KioskLanguagePosition> languages, IConfiguration configuration) {
        this.activity = activity;
        this.videoPath = videoPath;
        languageSelector.setConfiguration(configuration);
        List<Integer> languageIds = new ArrayList<>();
        if (languages != null)
            for (KioskLanguagePosition language : languages)
                languageIds.add(language.languageId);
        // With one language or none, the selector is taken out of the layout.
        if (languageIds.size() > 1) {
            languageSelector.setData(languageIds);
            languageSelector.setVisibility(VISIBLE);
        } else
            languageSelector.setVisibility(GONE);
        touchLabel.setText(MsgCloud.getMessage("TouchTheScreenToStart"));
        setVisibility(VISIBLE);
        playVideo();
    }

    private void enter() {
        // While out of service, touches and language choices leave the video playing.
        if (activity == null || activity.isOutOfServiceMode())
            return;
        stopVideo();
        activity.surface.showDataFrame();
    }

    public void playVideo() {
        // Without a path, the frame's visibility is left as it is.
        if (videoPath == null)
            return;
        // The text is set again so that a language chosen since initialize shows here.
        touchLabel.setText(MsgCloud.getMessage("TouchTheScreenToStart"));
        setVisibility(VISIBLE);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.start();
    }

    public void stopVideo() {
        videoView.stopPlayback();
        // INVISIBLE keeps the frame's place in the layout.
        setVisibility(View.INVISIBLE);
    }
}

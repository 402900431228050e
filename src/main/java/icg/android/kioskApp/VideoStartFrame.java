/*
 * Builds a full-screen looping video in code, with a touch-to-start text, a language selector near
 * the bottom and a bill button at the top right. initialize must run first: it stores the activity
 * and the video path, shows the selector only when there are at least two languages, and starts
 * playback. playVideo and stopVideo later restart and stop it. Each touch ends in a call on the
 * activity (enterWithDefaultLanguage, enterWithLanguage or confirmBillGeneration) and does nothing
 * while no activity is set.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.controls.VideoFrameLanguagesSelector;
import icg.cloud.messages.MsgCloud;

import java.util.List;

/**
 * The cover video of a kiosk in video cover mode: the video loops over the whole screen with the
 * kiosk's languages at the bottom. A touch on the video starts a sale in the default language, a
 * touch on a language starts it in that one; the bill button (tables kiosks) asks for the bill.
 */
public class VideoStartFrame extends RelativeLayout {

    private final VideoView videoView;
    private final VideoFrameLanguagesSelector languageSelector;
    private final TextView touchLabel;
    private final TextView billButton;
    private KioskAppActivity activity;
    private String videoPath;

    public VideoStartFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        // Looping is set each time the player is prepared, which includes each time playVideo sets
        // the URI again.
        videoView.setOnPreparedListener(player -> player.setLooping(true));
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        // Returning true consumes the whole gesture, so the sale starts once per touch, when the
        // finger is lifted.
        videoView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && activity != null)
                activity.enterWithDefaultLanguage();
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
        // The selector occupies 90 to 230 scaled units above the bottom (a margin of 90 plus a
        // height of 140), so the label, at 260, sits just above it.
        labelParams.bottomMargin = ScreenHelper.getScaled(260);
        addView(touchLabel, labelParams);

        languageSelector = new VideoFrameLanguagesSelector(context);
        languageSelector.setDimensions(130, 7, 110, 80);
        languageSelector.setOnLanguageSelectorListener(languageId -> {
            if (activity != null)
                activity.enterWithLanguage(languageId);
        });
        LayoutParams selectorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(140));
        selectorParams.addRule(ALIGN_PARENT_BOTTOM);
        selectorParams.addRule(CENTER_HORIZONTAL);
        selectorParams.bottomMargin = ScreenHelper.getScaled(90);
        addView(languageSelector, selectorParams);

        billButton = new TextView(context);
        billButton.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        billButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
        billButton.setTextColor(Color.WHITE);
        billButton.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF7FA047);
        background.setCornerRadius(ScreenHelper.getScaled(8));
        billButton.setBackground(background);
        int padding = ScreenHelper.getScaled(16);
        billButton.setPadding(padding * 2, padding, padding * 2, padding);
        billButton.setOnClickListener(view -> {
            if (activity != null)
                activity.confirmBillGeneration();
        });
        // Stays hidden, without taking space, until setVisibleBillButton(true).
        billButton.setVisibility(GONE);
        LayoutParams billParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        billParams.addRule(ALIGN_PARENT_TOP);
        billParams.addRule(ALIGN_PARENT_RIGHT);
        billParams.topMargin = ScreenHelper.getScaled(30);
        billParams.rightMargin = ScreenHelper.getScaled(30);
        addView(billButton, billParams);
    }

    /** The video of the kiosk (a file) and its languages; the frame shows and plays it. */
    public void initialize(KioskAppActivity activity, String videoPath, List<Integer> languages, IConfiguration configuration) {
        this.activity = activity;
        this.videoPath = videoPath;
        languageSelector.setConfiguration(configuration);
        // With one language or none, the selector is hidden and a touch on the video uses the
        // default language.
        if (languages != null && languages.size() > 1) {
            languageSelector.setData(languages);
            languageSelector.setVisibility(VISIBLE);
        } else
            languageSelector.setVisibility(GONE);
        refreshLanguage();
        // Made visible here as well, because playVideo returns early without a path and the frame
        // should still appear.
        setVisibility(VISIBLE);
        playVideo();
    }

    public void refreshLanguage() {
        touchLabel.setText(MsgCloud.getMessage("TouchTheScreenToStart"));
        billButton.setText(MsgCloud.getMessage("AskForTheBill"));
    }

    public void playVideo() {
        // Without a path set by initialize there is nothing to play, and visibility is left as it
        // is.
        if (videoPath == null)
            return;
        setVisibility(VISIBLE);
        // The URI is set anew on each call, so playback restarts from the beginning.
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.start();
    }

    public void stopVideo() {
        // After stopping, only playVideo brings the frame back, since it sets the URI and starts
        // again.
        videoView.stopPlayback();
        // INVISIBLE keeps the frame's place in the layout, unlike GONE.
        setVisibility(INVISIBLE);
    }

    public void setVisibleBillButton(boolean visible) {
        billButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

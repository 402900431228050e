/*
 * Shows the kiosk start screen: a full-size cover with a language selector in the top-left corner.
 * The cover is a still image, a timed image sequence or a looping video, chosen by the
 * configuration's coverMode. setData must run before a language is chosen or a sequence image is
 * shown, because those paths read the stored configuration. setKioskAppActivity must run before
 * any tap or language choice. The image sequence advances itself through a delayed Runnable posted
 * on this view, and setVisibility pauses and resumes the video.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.android.kioskApp.controls.RKioskLanguageSelector;
import icg.cloud.messages.MsgCloud;

import java.util.List;

public class KioskRKioskStartFrame extends RelativeLayout implements RKioskLanguageSelector.OnRKioskLanguageSelectorListener, View.OnClickListener {

    private ImageView coverImage;
    private VideoView coverVideo;
    private RKioskLanguageSelector languageSelector;
    private IConfiguration configuration;
    private KioskAppActivity kioskAppActivity;
    /**
     * Index of the next sequence image to show; it is wrapped into range before each use.
     */
    private int lastImageSequenceIndex = 0;
    /**
     * Posted with a delay by showNextImageSequenceImage and calling back into it, which keeps the
     * sequence cycling until the callback is removed.
     */
    private final Runnable nextImageSequenceImage = () -> {
        if(lastImageSequenceIndex >= 0)
            showNextImageSequenceImage();
    };

    public KioskRKioskStartFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        coverImage = new ImageView(context);
        coverImage.setId(Utils.generateViewId());
        // The image fills the whole frame, cropped around its centre so its proportions are kept.
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage);

        LayoutParams parameters = (LayoutParams) coverImage.getLayoutParams();
        parameters.addRule(CENTER_HORIZONTAL);
        parameters.addRule(ALIGN_PARENT_TOP);
        parameters.width = LayoutParams.MATCH_PARENT;
        parameters.height = LayoutParams.MATCH_PARENT;

        coverVideo = new VideoView(context);
        coverVideo.setId(Utils.generateViewId());
        // The video loops once it is prepared, so it plays until it is suspended.
        coverVideo.setOnPreparedListener(mp -> mp.setLooping(true));
        addView(coverVideo);

        parameters = (LayoutParams) coverVideo.getLayoutParams();
        parameters.addRule(CENTER_HORIZONTAL);
        parameters.addRule(ALIGN_PARENT_TOP);
        parameters.width = LayoutParams.MATCH_PARENT;

        languageSelector = new RKioskLanguageSelector(context);
        languageSelector.setId(Utils.generateViewId());
        languageSelector.setOnRKioskLanguageSelectorListener(this);
        addView(languageSelector);

        parameters = (LayoutParams) languageSelector.getLayoutParams();
        parameters.addRule(ALIGN_PARENT_TOP);
        parameters.addRule(ALIGN_PARENT_LEFT);
        parameters.topMargin = ScreenHelper.getScaled(30);
        parameters.leftMargin = ScreenHelper.getScaled(30);

        // A tap on either cover, image or video, opens the receipt screen.
        coverImage.setOnClickListener(this);
        coverVideo.setOnClickListener(this);
    }

    public void setKioskAppActivity(KioskAppActivity kioskAppActivity) {
        this.kioskAppActivity = kioskAppActivity;
    }

    public void setData(IConfiguration configuration) {
        this.configuration = configuration;
        languageSelector.setConfiguration((Configuration) configuration);
        // Both covers are hidden and a running image sequence is stopped first, so only the one
        // chosen by coverMode below becomes visible. Any other mode value leaves both hidden.
        coverVideo.setVisibility(INVISIBLE);
        coverImage.setVisibility(INVISIBLE);
        removeCallbacks(nextImageSequenceImage);
        // With this mode a single stored image is decoded from bytes. If the bytes are null,
        // whatever bitmap the view held is kept.
        if (configuration.getPosConfiguration().coverMode == 100000) {
            coverImage.setVisibility(VISIBLE);
            byte[] image = configuration.getPosConfiguration().coverImage;
            if (image != null)
                coverImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        } else if(configuration.getPosConfiguration().coverMode == 100001) {
            coverImage.setVisibility(VISIBLE);
            // Starts the sequence at the kept index rather than at zero.
            showNextImageSequenceImage();
        } else if (configuration.getPosConfiguration().coverMode == 100002) {
            coverVideo.setVisibility(VISIBLE);
            // The video file is read from kioskResources under the internal files directory.
            coverVideo.setVideoPath(configuration.getInternalFilesDirPath() + "/kioskResources/" + configuration.getPosConfiguration().coverVideo);
            coverVideo.start();
        }
    }

    public void setSelectableLanguageIds(List<Integer> languageIds) {
        if (languageIds.size() == 1)
            languageSelector.setVisibility(INVISIBLE);
        else languageSelector.setVisibility(VISIBLE); //If there is only one the list should be hidden.

        languageSelector.setSelectableLanguageIds(MsgCloud.getLanguageId(), languageIds);
    }

    @Override
    public void onLanguageSelected(int languageId) {
        // Closes the side menu and keyboard and marks activity before the language is applied.
        kioskAppActivity.hideSideMenu();
        kioskAppActivity.hideExitKeyboard();
        kioskAppActivity.updateLastActivityTime();
        kioskAppActivity.initializeLanguage(languageId);

        // With a self-checkout license, this frame and the surface are hidden and the
        // self-checkout frame is shown in their place.
        if(configuration.isSelfCheckoutLicense()) {
            this.hide();
            kioskAppActivity.surface.hide();
            kioskAppActivity.selfCheckOutFrame.show();
        }
    }

    @Override
    public void setVisibility(int visibility) {

        if (visibility == VISIBLE) {
            languageSelector.collapseLanguageSelector();
            if (configuration != null && configuration.getPosConfiguration().coverMode == 100002 && coverVideo != null) {
                coverVideo.start();
                coverVideo.setVisibility(VISIBLE);
            }
        } else {
            if (configuration != null && configuration.getPosConfiguration().coverMode == 100002 && coverVideo != null) {
                coverVideo.suspend();
                coverVideo.setVisibility(INVISIBLE);
            }
        }
        super.setVisibility(visibility);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    private void showNextImageSequenceImage() {
        // An empty sequence posts nothing, so the cycle stops.
        if(!configuration.getPosConfiguration().getCoverImageSequence().isEmpty()) {
            // Data set again may hold fewer images than the index kept from the last one.
            lastImageSequenceIndex = lastImageSequenceIndex % configuration.getPosConfiguration().getCoverImageSequence().size();
            String fileName = configuration.getPosConfiguration().getCoverImageSequence().get(lastImageSequenceIndex);
            if (fileName != null && !fileName.isEmpty()) {
                String imagePath = configuration.getInternalFilesDirPath() + "/kioskResources/" + fileName;
                // decodeFile returns null for a missing or unreadable file, which leaves the cover
                // blank for that interval.
                coverImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }

            // Example: with 3 images and a kept index of 4, the wrap gives 1, so the second image
            // is shown and the index becomes 2.
            lastImageSequenceIndex = (lastImageSequenceIndex + 1) % configuration.getPosConfiguration().getCoverImageSequence().size();
            // The interval is configured in seconds and is converted to milliseconds for the
            // delay.
            postDelayed(nextImageSequenceImage, (long) configuration.getPosConfiguration().coverImageSequenceInterval * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        kioskAppActivity.showRKioskReceipt();
    }
}

/*
 * Shows the kiosk's self-checkout start screen: a full-size cover that is a single image, a timed
 * image sequence or a looping video, chosen by the configured cover mode, plus a connection-status
 * image and a language selector. setConfiguration picks the cover mode, or first has a
 * DefaultResourcesDownloader fetch the default cover video. In that case onResourceDownloaded
 * later saves the file through the activity and calls restartVideo on the UI thread. The image
 * sequence is driven by a Runnable that reposts itself with postDelayed and shares
 * lastImageSequenceIndex across configurations. setActivity has to come before
 * setVisibility(VISIBLE), setLanguages and showDisconnectionImage, because they use the activity
 * without a null check.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.defaultResources.DefaultResourcesDownloader;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.controls.OnLanguageSelectorListener;
import icg.android.kioskApp.controls.VideoFrameLanguagesSelector;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.List;

public class SelfCheckoutStartFrame extends RelativeLayoutForm implements OnLanguageSelectorListener, DefaultResourcesDownloader.DefaultResourcesDownloaderListener, MediaPlayer.OnErrorListener {
    private final ImageView coverImage;
    private final VideoView coverVideo;
    private final VideoFrameLanguagesSelector languageSelector;
    /**
     * Control id that addImageScaled and setControlVisibility use to refer to the
     * connection-status image.
     */
    private final int IMAGE_CONNECTION = 300;
    private KioskAppActivity activity;
    private IConfiguration configuration;
    /**
     * Position of the next image in the cover sequence. It is only ever set by modulo of
     * non-negative values, and the runnable continues only while it is not negative.
     */
    private int lastImageSequenceIndex = 0;
    /**
     * Posted by showNextImageSequenceImage and removed in setConfiguration, so a new configuration
     * stops the previous sequence before a new mode starts.
     */
    private final Runnable nextImageSequenceImage = () -> {
        if (lastImageSequenceIndex >= 0)
            showNextImageSequenceImage();
    };

    public SelfCheckoutStartFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);

        coverImage = new ImageView(context);
        coverImage.setId(Utils.generateViewId());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage);
        // The cast relies on addView having given the child RelativeLayout params, which are then
        // edited in place.
        RelativeLayout.LayoutParams lp = (LayoutParams) coverImage.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;

        coverImage.setOnClickListener(v -> {
            if (activity != null)
                activity.selfCheckOutHideMenuOrEnter();
        });

        coverVideo = new VideoView(context);
        coverVideo.setId(Utils.generateViewId());
        coverVideo.setOnErrorListener(this);
        // Looping is turned on once the player is prepared, so the cover video repeats until the
        // view is suspended.
        coverVideo.setOnPreparedListener(mp -> mp.setLooping(true));

        coverVideo.setClickable(true);
        // On ACTION_DOWN the touch is consumed even on hardware without full support, where it
        // does nothing. Other actions, or a missing activity, return false.
        coverVideo.setOnTouchListener((v, event) -> {
            if (activity != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (activity.isSelfQuioskFullSupportedHardware())
                    activity.selfCheckOutHideMenuOrEnter();
                return true;
            } else
                return false;
        });

        addView(coverVideo);
        lp = (LayoutParams) coverVideo.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.width = LayoutParams.MATCH_PARENT;

        //image connection
        addImageScaled(IMAGE_CONNECTION, ScreenHelper.screenWidth - ScreenHelper.getScaled(70), ScreenHelper.getScaled(20), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_online_status_red));
        // Starts hidden and is toggled later by showDisconnectionImage.
        setControlVisibility(IMAGE_CONNECTION, false);

        //language selector
        languageSelector = new VideoFrameLanguagesSelector(context);
        languageSelector.setId(Utils.generateViewId());
        languageSelector.setDimensions(130, 7, 110, 80);
        languageSelector.setOnLanguageSelectorListener(this);
        addView(languageSelector);
        lp = (LayoutParams) languageSelector.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The top margin is 150 scaled pixels above the screen bottom and the height is 140,
        // leaving about 10 scaled pixels below the selector.
        lp.topMargin = ScreenHelper.screenHeight - ScreenHelper.getScaled(150);
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = ScreenHelper.getScaled(140);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

    }

    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;

        // On hardware without full support, the language selector is never offered.
        if (!activity.isSelfQuioskFullSupportedHardware())
            languageSelector.setVisibility(View.INVISIBLE);


    }

    public void setConfiguration(IConfiguration configuration) {

        this.configuration = configuration;

        languageSelector.setConfiguration(configuration);

        // Both covers are hidden and a running image sequence is stopped first, so only the mode
        // chosen below becomes visible. While the default video downloads, neither is shown until
        // onResourceDownloaded.
        coverVideo.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.INVISIBLE);
        removeCallbacks(nextImageSequenceImage);

        // When the default video must be downloaded, no cover mode is applied here. The result
        // arrives through onResourceDownloaded.
        DefaultResourcesDownloader defaultResourcesDownloader = new DefaultResourcesDownloader(configuration);
        defaultResourcesDownloader.setListener(this);
        if (defaultResourcesDownloader.mustDownloadDefaultCoverVideo()) {
            defaultResourcesDownloader.downloadDefaultCoverVideo();
        } else {
            // 100000: single image, 100001: image sequence, 100002: video
            if (configuration.getPosConfiguration().coverMode == 100000) {
                coverImage.setVisibility(View.VISIBLE);

                // If the bytes are null, the view keeps its previous bitmap. If decodeByteArray
                // cannot decode them, it returns null and the view is cleared.
                byte[] imageData = configuration.getPosConfiguration().coverImage;
                if (imageData != null) {
                    Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    coverImage.setImageBitmap(image);
                }
            } else if (configuration.getPosConfiguration().coverMode == 100001) {
                coverImage.setVisibility(View.VISIBLE);
                // The first image is shown right away, and later ones follow through postDelayed.
                showNextImageSequenceImage();
            } else if (configuration.getPosConfiguration().coverMode == 100002) {
                if (configuration.getPosConfiguration().coverVideo != null && !configuration.getPosConfiguration().coverVideo.isEmpty()) {
                    coverVideo.setVisibility(View.VISIBLE);
                    // setVideoPath only opens the file. In this class, start is called only in
                    // restartVideo.
                    coverVideo.setVideoPath(configuration.getInternalFilesDirPath() + "/kioskResources/" + configuration.getPosConfiguration().coverVideo);
                }
            }
        }
    }

    @Override
    public void onResourceDownloaded(boolean success, String filename, String response) {
        if (activity != null) {
            // The downloader callback may arrive off the UI thread, so the view work is posted.
            // Without an activity, the result is dropped.
            activity.runOnUiThread(() -> {
                if (success && filename != null && !filename.isEmpty())
                    activity.saveSelfCheckOutDefaultCoverVideo(filename);
                // Runs on failure too, so a video that is already configured still plays if the
                // download fails.
                restartVideo();
            });
        }
    }

    /**
     * Shows the image at the current index, advances the index with wrap-around and schedules
     * itself again. For example, with 3 images and index 2, the third image is shown and the index
     * becomes 0. An empty list posts nothing, so the sequence stops. Configuration must already be
     * set.
     */
    private void showNextImageSequenceImage() {
        if (!configuration.getPosConfiguration().getCoverImageSequence().isEmpty()) {
            // A configuration set again may hold fewer images than the index kept from the last one.
            lastImageSequenceIndex = lastImageSequenceIndex % configuration.getPosConfiguration().getCoverImageSequence().size();
            String imageName = configuration.getPosConfiguration().getCoverImageSequence().get(lastImageSequenceIndex);
            if (imageName != null && !imageName.isEmpty()) {
                String imagePath = configuration.getInternalFilesDirPath() + "/kioskResources/" + imageName;
                // decodeFile returns null for a missing or unreadable file, which clears the
                // image.
                coverImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }

            lastImageSequenceIndex = (lastImageSequenceIndex + 1) % configuration.getPosConfiguration().getCoverImageSequence().size();

            // The interval is in seconds. A value of 5 gives 5000 ms, and the long literal keeps
            // the product in long arithmetic.
            postDelayed(nextImageSequenceImage, configuration.getPosConfiguration().coverImageSequenceInterval * 1_000L);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing the frame reveals the video only in video mode with a file name. Hiding suspends
        // the video, and a later restartVideo reopens it.
        if (visibility == View.VISIBLE) {

            if (configuration != null && configuration.getPosConfiguration().coverMode == 100002) {
                if (configuration.getPosConfiguration().coverVideo != null && !configuration.getPosConfiguration().coverVideo.isEmpty()) {
                    if (coverVideo != null)
                        coverVideo.setVisibility(View.VISIBLE);
                }
            }

            // The activity is used without a null check here.
            if (!activity.isSelfQuioskFullSupportedHardware())
                activity.showExitKeyboard(null);

        } else {
            if (coverVideo != null) {
                coverVideo.suspend();
                coverVideo.setVisibility(View.INVISIBLE);
            }
        }

        super.setVisibility(visibility);
    }

    /**
     * Sets the path again before start, because the player is released while hidden by suspend.
     */
    public void restartVideo() {
        if (configuration != null && coverVideo != null) {
            if (configuration.getPosConfiguration().coverMode == 100002) {
                if (configuration.getPosConfiguration().coverVideo != null && !configuration.getPosConfiguration().coverVideo.isEmpty()) {
                    coverVideo.setVideoPath(configuration.getInternalFilesDirPath() + "/kioskResources/" + configuration.getPosConfiguration().coverVideo);
                    coverVideo.start();
                    coverVideo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * With more than one id, the selector lists them. With exactly one, it is loaded directly and
     * the selector is hidden. An empty list falls back to the default from MsgCloud. The activity
     * must be set for the last two cases.
     */
    public void setLanguages(List<Integer> languageIds) {
        if (languageIds.size() > 1) {
            languageSelector.setData(languageIds);
        } else if (languageIds.size() == 1) {
            //load unique language
            int languageId = languageIds.get(0);
            activity.initializeLanguage(languageId);
            languageSelector.setVisibility(View.INVISIBLE);
        } else {
            //load default language
            activity.initializeLanguage(MsgCloud.getLanguageId());
        }
    }

    /**
     * Records activity time before applying the language, then moves on to the checkout frame.
     */
    @Override
    public void onLanguageSelected(int languageId) {
        if (activity != null) {
            activity.updateLastActivityTime();
            activity.initializeLanguage(languageId);
            activity.showSelfCheckoutFrame();
        }
    }

    public void showDisconnectionImage(boolean show) {
        // Posted to the UI thread, so callers on other threads can use it.
        activity.runOnUiThread(() -> setControlVisibility(IMAGE_CONNECTION, show));
    }
}

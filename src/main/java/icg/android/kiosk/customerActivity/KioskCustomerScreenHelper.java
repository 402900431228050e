/*
 * Owns the parts the kiosk customer activities share. layout sizes every region from scaled
 * constants using RelativeLayout rules. A main-looper Handler runs a single Runnable that closes
 * the activity on timeout. The activity must call restartTimeout on resume and on each
 * interaction, and stopTimeout on pause. finishWithCustomer and cancel stop the count before
 * finishing, so a pending timeout cannot later replace the result they set.
 */
package icg.android.kiosk.customerActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;

/**
 * What the kiosk customer screens share: the layout (a banner on top, the form scrolling in the
 * middle and the back and accept buttons at the bottom) and the inactivity timeout, which closes
 * the screen with RESULT_CANCELED and the extra isTimeout = true.
 */
public class KioskCustomerScreenHelper {

    /**
     * Design sizes, always passed through ScreenHelper.getScaled before use.
     */
    private static final int BANNER_HEIGHT = 160;
    private static final int BUTTONS_HEIGHT = 140;
    private static final int BUTTON_WIDTH = 360;
    private static final int BUTTON_HEIGHT = 100;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Zero means no timeout; restartTimeout then only removes any pending task.
     */
    private long timeoutMillis = 0;
    private final Runnable timeoutTask;

    public KioskCustomerScreenHelper(Activity activity, IConfiguration configuration) {
        this.activity = activity;
        // One Runnable instance is both posted and removed, so removeCallbacks finds it. It sets
        // the result carrying isTimeout before calling finish.
        this.timeoutTask = () -> {
            Intent intent = new Intent();
            intent.putExtra("isTimeout", true);
            activity.setResult(Activity.RESULT_CANCELED, intent);
            activity.finish();
        };
        if (configuration != null && configuration.getPosConfiguration() != null) {
            // As the kiosk reads it: small values are minutes, the others seconds.
            int period = configuration.getPosConfiguration().kioskInactivityPeriod;
            // Example: a period of 2 becomes 120 seconds, while 4 stays 4 seconds. Zero or a
            // negative period makes timeoutMillis not positive, so no timeout is posted.
            if (period < 4)
                period = period * 60;
            // Multiplying by a long literal makes the product a long.
            timeoutMillis = period * 1000L;
        }
    }

    /**
     * Places the banner, the form inside the scroll view and the two buttons. The form is moved
     * from the root layout into the scroll view.
     */
    public void layout(ImageView bannerImage, View bannerShadow, ScrollView scrollView, View frame, RelativeLayout buttonsLayout,
                       KioskBottomButton backButton, KioskBottomButton okButton) {
        int bannerHeight = ScreenHelper.getScaled(BANNER_HEIGHT);
        int buttonsHeight = ScreenHelper.getScaled(BUTTONS_HEIGHT);

        bannerImage.setBackgroundColor(ShopTheme.getPrimary());
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bannerImage.setLayoutParams(bannerParams);

        bannerShadow.setBackgroundColor(0x33000000);
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, ScreenHelper.getScaled(4)));
        shadowParams.topMargin = bannerHeight;
        bannerShadow.setLayoutParams(shadowParams);

        // A view can have only one parent, so a frame inflated elsewhere in the layout is detached
        // first. A frame already inside the scroll view is left where it is.
        if (frame.getParent() instanceof ViewGroup && frame.getParent() != scrollView)
            ((ViewGroup) frame.getParent()).removeView(frame);
        if (frame.getParent() == null)
            scrollView.addView(frame, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // At most 1000 scaled units wide and centred; on narrower screens the form takes the full
        // width.
        int formWidth = Math.min(ScreenHelper.screenWidth, ScreenHelper.getScaled(1000));
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(formWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scrollParams.topMargin = bannerHeight;
        // The two margins keep the scrolling area between the banner and the button bar, so
        // neither of them covers the form.
        scrollParams.bottomMargin = buttonsHeight;
        scrollView.setLayoutParams(scrollParams);

        RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonsHeight);
        buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonsLayout.setLayoutParams(buttonsParams);

        int margin = ScreenHelper.getScaled(40);
        backButton.setCaption(MsgCloud.getMessage("Back"));
        backButton.setButtonColor(KioskBottomButton.COLOR_BACK);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(BUTTON_WIDTH), ScreenHelper.getScaled(BUTTON_HEIGHT));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The bottom margin centres the button vertically in the bar. At scale 1 it is (140 - 100)
        // / 2 = 20.
        backParams.setMargins(margin, 0, 0, (buttonsHeight - ScreenHelper.getScaled(BUTTON_HEIGHT)) / 2);
        backButton.setLayoutParams(backParams);

        okButton.setCaption(MsgCloud.getMessage("Continue"));
        okButton.setButtonColor(KioskBottomButton.COLOR_ACCEPT);
        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(BUTTON_WIDTH), ScreenHelper.getScaled(BUTTON_HEIGHT));
        okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        okParams.setMargins(0, 0, margin, (buttonsHeight - ScreenHelper.getScaled(BUTTON_HEIGHT)) / 2);
        okButton.setLayoutParams(okParams);
        // Brings the buttons in front of any sibling views that share their parent.
        backButton.bringToFront();
        okButton.bringToFront();
    }

    /** Starts (again) the inactivity count; nothing happens without a kiosk inactivity period. */
    public void restartTimeout() {
        // Removing first keeps at most one task pending, so each interaction pushes the deadline
        // back instead of adding another timeout.
        handler.removeCallbacks(timeoutTask);
        if (timeoutMillis > 0)
            handler.postDelayed(timeoutTask, timeoutMillis);
    }

    public void stopTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    /** Closes the screen returning the saved customer. */
    public void finishWithCustomer(int customerId, int documentTypeId) {
        // Stopped first so that a timeout pending on the handler cannot run after this result is
        // set.
        stopTimeout();
        Intent intent = new Intent();
        intent.putExtra("customerId", customerId);
        intent.putExtra("documentTypeId", documentTypeId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void cancel() {
        stopTimeout();
        // No intent is set, so the result carries no isTimeout extra, which tells it apart from
        // the timeout.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}

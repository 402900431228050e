/*
 * The constructor lays out every control of the sitting kiosk at once in scaled design units:
 * background, banner, data frame, two buttons, start frame, and two dialogs placed on top. Only
 * the start frame starts out visible. showStartFrame, showStartFrameOutOfServiceMode and
 * showDataFrame then switch between states by toggling visibility. setActivity and
 * setConfiguration must follow construction: every touch and button handler returns early while
 * the activity is null. User actions are sent back to the activity for keyboard input, country
 * selection, loading reservations and inserting the reservation.
 */
package icg.android.sittingApp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.kioskApp.KioskAppButtons;
import icg.android.kioskApp.dialogs.KioskCustomDialog;
import icg.android.kioskApp.dialogs.KioskQueryDialog;
import icg.android.kioskApp.dialogs.KioskSaleFinishedDialog;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SurfaceControl;
import icg.cloud.messages.MsgCloud;

/**
 * The screen of the sitting terminal, where a customer puts his name down for a table: the start
 * frame, then the data form (mobile, name, e-mail, covers, observations and the user terms) with
 * the buttons to cancel and to confirm, and at last a thank-you message that goes back to the
 * start. In video cover mode the start is the video frame of the activity, and this surface stays
 * hidden meanwhile.
 */
public class SittingAppSurface extends SurfaceControl implements OnAreaClickListener, OnSceneButtonClickListener, OnKioskCustomDialogListener {

    /**
     * Design units that go through getScaled. BANNER_HEIGHT is the data frame's top; the buttons
     * start 20 units below the data frame's bottom.
     */
    private static final int BANNER_HEIGHT = 220;
    private static final int DATA_FRAME_WIDTH = 800;
    private static final int DATA_FRAME_HEIGHT = 1050;

    /** Whether the terminal stands upright; the activity sets it before sizing the surface. */
    public boolean isVerticalOrientation = true;

    /**
     * Used both for the warnings that confirm shows and for messages from showMessage;
     * refreshLanguage updates its texts.
     */
    public KioskQueryDialog queryDialog;

    private SittingAppActivity activity;
    private IConfiguration configuration;

    private final SceneImage background;
    private final SceneImage banner;
    private final SittingStartFrame startFrame;
    private final SittingDataFrame dataFrame;
    private final SceneButton cancelButton;
    private final SceneButton acceptButton;
    private final KioskSaleFinishedDialog finishedDialog;

    /**
     * Starts true and becomes false only in showDataFrame.
     */
    private boolean isStartFrameActive = true;

    public SittingAppSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        int width = ScreenHelper.screenWidth;
        // The bar height is included, so the full-screen frames and dialogs cover the area of the
        // system bar as well.
        int height = ScreenHelper.screenHeight + ScreenHelper.barHeight;

        background = new SceneImage();
        background.setMargins(0, 0);
        getSceneBuilder().addControl(0, 0, background);

        banner = new SceneImage();
        banner.setMargins(0, 0);
        getSceneBuilder().addControl(0, 0, banner);

        // The form never exceeds the screen width. For example, with a width of 1080 and
        // getScaled(800) equal to 800, the frame starts at (1080-800)/2 = 140.
        int dataWidth = Math.min(width, ScreenHelper.getScaled(DATA_FRAME_WIDTH));
        dataFrame = new SittingDataFrame(context);
        dataFrame.setSize(dataWidth, ScreenHelper.getScaled(DATA_FRAME_HEIGHT));
        dataFrame.setOnAreaClickListener(this);
        // The top is the fixed scaled banner height, whatever height setBannerImage later gives
        // the banner.
        getSceneBuilder().addControl((width - dataWidth) / 2, ScreenHelper.getScaled(BANNER_HEIGHT), dataFrame);
        dataFrame.setVisible(false);

        KioskAppButtons buttons = new KioskAppButtons(context);
        cancelButton = buttons.buildButton(MsgCloud.getMessage("Cancel"), KioskAppButtons.BIG_BUTTON_WIDTH, KioskAppButtons.CANCEL_STYLE);
        cancelButton.setOnSceneButtonClickListener(this);
        acceptButton = buttons.buildButton(MsgCloud.getMessage("Accept"), KioskAppButtons.BIG_BUTTON_WIDTH, KioskAppButtons.ACCEPT_STYLE);
        acceptButton.setOnSceneButtonClickListener(this);
        // Uses getScaled(1290), which is the banner height, the data frame height and a gap of 20.
        int buttonsTop = ScreenHelper.getScaled(BANNER_HEIGHT + DATA_FRAME_HEIGHT + 20);
        int separation = ScreenHelper.getScaled(40);
        // Centres the pair. With a width of 1080, two buttons 300 wide and a separation of 40,
        // buttonsLeft is (1080-640)/2 = 220, and Accept starts at 220+300+40 = 560.
        int buttonsLeft = (width - cancelButton.getWidth() - acceptButton.getWidth() - separation) / 2;
        getSceneBuilder().addControl(buttonsLeft, buttonsTop, cancelButton);
        getSceneBuilder().addControl(buttonsLeft + cancelButton.getWidth() + separation, buttonsTop, acceptButton);
        cancelButton.setVisible(false);
        acceptButton.setVisible(false);

        startFrame = new SittingStartFrame(context);
        // Fills the whole screen and is the only frame visible after construction, which matches
        // isStartFrameActive being true.
        startFrame.setSize(width, height);
        startFrame.setOnAreaClickListener(this);
        getSceneBuilder().addControl(0, 0, startFrame);

        finishedDialog = new KioskSaleFinishedDialog(context);
        finishedDialog.setSize(width, height);
        finishedDialog.setOnKioskCustomDialogListener(this);
        // Both dialogs are added with addControlOnTop and start hidden.
        getSceneBuilder().addControlOnTop(0, 0, finishedDialog);
        finishedDialog.setVisible(false);

        queryDialog = new KioskQueryDialog(context);
        queryDialog.setSize(width, height);
        queryDialog.setOnKioskCustomDialogListener(this);
        getSceneBuilder().addControlOnTop(0, 0, queryDialog);
        queryDialog.setVisible(false);
    }

    public void setActivity(SittingAppActivity activity) {
        this.activity = activity;
        // The data frame gets the same activity, so both parts call back into it.
        dataFrame.setActivity(activity);
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        dataFrame.setConfiguration(configuration);
    }

    public SittingStartFrame getStartFrame() {
        return startFrame;
    }

    public SittingDataFrame getDataFrame() {
        return dataFrame;
    }

    /** The size of the surface in its layout, in pixels. */
    public void setSize(int width, int height) {
        // Existing layout params are kept so their container-specific type survives; new ones are
        // created only when there are none yet.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setBannerImage(byte[] bannerImage) {
        banner.setImageBytes(bannerImage);
        // setImageWidth returns the image height at the screen width. A return of 0 falls back to
        // the scaled BANNER_HEIGHT.
        int imageHeight = banner.setImageWidth(ScreenHelper.screenWidth);
        if (imageHeight == 0)
            imageHeight = ScreenHelper.getScaled(BANNER_HEIGHT);
        banner.setSize(ScreenHelper.screenWidth, imageHeight);
        invalidate();
    }

    public void setBackgroundImage(byte[] backgroundImage) {
        background.setImageBytes(backgroundImage);
        // The image is sized only when getImage returns one, covering the screen plus the bar
        // height.
        if (background.getImage() != null)
            background.setImageSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
        invalidate();
    }

    // ------------------------------------------------------------ frames

    public boolean isStartFrameActive() {
        return isStartFrameActive;
    }

    /** Back to the start: the start frame, or the video in video cover mode. */
    public void showStartFrame() {
        // Closes the thank-you dialog and hides the form, then shows the start frame in its normal
        // look. Without an activity, the surface's own visibility is left unchanged.
        isStartFrameActive = true;
        finishedDialog.hideDialog();
        showDataControls(false);
        startFrame.setOutOfServiceMode(false);
        startFrame.setVisible(true);
        if (activity != null) {
            activity.hideCountrySelector();
            if (activity.isVideoCoverModeConfigured()) {
                // In video cover mode the surface hides and the video plays over it. The start
                // frame is still marked visible underneath for when the surface shows again.
                setVisibility(View.INVISIBLE);
                activity.portraitVideoFrame.setVisibility(View.VISIBLE);
                activity.playVideo();
            } else {
                setVisibility(View.VISIBLE);
            }
        }
        invalidate();
    }

    /** The start frame out of service, also in video cover mode. */
    public void showStartFrameOutOfServiceMode() {
        isStartFrameActive = true;
        finishedDialog.hideDialog();
        showDataControls(false);
        startFrame.setOutOfServiceMode(true);
        startFrame.setVisible(true);
        // Out of service stops the video, and the surface becomes visible in either mode, so the
        // out-of-service start frame is what the screen shows.
        if (activity != null && activity.isVideoCoverModeConfigured()) {
            activity.stopVideo();
            activity.portraitVideoFrame.setVisibility(View.INVISIBLE);
        }
        setVisibility(View.VISIBLE);
        invalidate();
    }

    /** The data form, empty, with the previous reservations of the day being read. */
    public void showDataFrame() {
        // Returns without changes while the activity is out of service, so touching the start
        // frame does nothing then.
        if (activity != null && activity.isOutOfServiceMode())
            return;
        isStartFrameActive = false;
        startFrame.setVisible(false);
        // Each time the form opens, it is cleared and Accept is enabled again in case an earlier
        // confirm disabled it.
        dataFrame.initialize();
        acceptButton.setEnabled(true);
        showDataControls(true);
        setVisibility(View.VISIBLE);
        if (activity != null) {
            // Touching the form restarts the inactivity count before the timer is turned on; then
            // the activity loads the reservations.
            activity.updateLastActivityTime();
            activity.enableInactivityTimer(true);
            activity.loadReservations();
        }
        invalidate();
    }

    /**
     * The form and both buttons are always shown or hidden together.
     */
    private void showDataControls(boolean visible) {
        dataFrame.setVisible(visible);
        cancelButton.setVisible(visible);
        acceptButton.setVisible(visible);
    }

    public void refreshLanguage() {
        startFrame.refreshLanguage();
        dataFrame.refreshLanguage();
        cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
        acceptButton.setCaption(MsgCloud.getMessage("Accept"));
        // The finished dialog is not refreshed here because showFinishedDialog sets its texts each
        // time it opens.
        queryDialog.refreshLanguage();
        invalidate();
    }

    public void showFinishedDialog() {
        finishedDialog.refreshLanguage(MsgCloud.getMessage("ThankYou"), MsgCloud.getMessage("WeWillNotifyYouWhenYourTableIsReady"));
        finishedDialog.showDialog();
        invalidate();
    }

    public void showMessage(int dialogId, String title, String message) {
        queryDialog.showMessage(dialogId, title, message);
        // Makes the surface visible, so a message also appears when the surface was hidden for the
        // video.
        setVisibility(View.VISIBLE);
        invalidate();
    }

    // ------------------------------------------------------------ events

    @Override
    public void onAreaClick(Object sender, int tag) {
        // Touches are ignored until setActivity has been called.
        if (activity == null)
            return;
        activity.updateLastActivityTime();
        if (sender == startFrame) {
            showDataFrame();
        } else if (sender == dataFrame) {
            // A tag equal to COUNTRY_FIELD opens the country selector. Any other tag from the data
            // frame is passed to showKeyboardInput as the field to edit.
            if (tag == activity.COUNTRY_FIELD)
                activity.showCountrySelection();
            else
                activity.showKeyboardInput(tag);
        }
    }

    @Override
    public void onButtonClick(Object sender) {
        if (activity == null)
            return;
        activity.updateLastActivityTime();
        if (sender == cancelButton) {
            // Cancel saves nothing and returns to the start state, or to the video in video cover
            // mode.
            showStartFrame();
        } else if (sender == acceptButton) {
            confirm();
        }
    }

    /** Saves the reservation once the required data is right; otherwise says what is missing. */
    private void confirm() {
        // Only the first failing check is reported. For example, a valid mobile with an empty name
        // and unaccepted terms shows RequiredFields, not the terms message. The e-mail is
        // optional: an empty one passes, but a non-empty one must be valid.
        String warning = null;
        if (!dataFrame.isPhoneLengthValid())
            warning = MsgCloud.getMessage("EnterAValidMobile");
        else if (!dataFrame.isNameValid() || !dataFrame.isPaxValid())
            warning = MsgCloud.getMessage("RequiredFields");
        else if (!dataFrame.getEMail().isEmpty() && !dataFrame.isEMailValid())
            warning = MsgCloud.getMessage("EnterAValidEmail");
        else if (!dataFrame.areTermsAccepted())
            warning = MsgCloud.getMessage("MustAcceptUserTerms");
        if (warning != null) {
            showMessage(0, MsgCloud.getMessage("Warning"), warning);
            return;
        }
        // Accept stays disabled after the reservation is sent, until showDataFrame or the
        // thank-you dialog's action enables it again.
        acceptButton.setEnabled(false);
        activity.insertReservation(dataFrame.getReservation());
    }

    @Override
    public void onCustomDialogAction(KioskCustomDialog dialog, int action, Object data) {
        // Only the thank-you dialog is handled, and any action on it leads back to the start;
        // actions from queryDialog change nothing here.
        if (dialog == finishedDialog) {
            acceptButton.setEnabled(true);
            showStartFrame();
        }
    }
}

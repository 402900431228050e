/*
 * Builds the start screen as scene items in the constructor, then fills them in through initialize
 * (language buttons), setData and refreshAdvertisingImage (logo and cover) and
 * setOutOfServiceImage. setOutOfServiceMode switches which items are visible, and it must run
 * after the out-of-service image is set because it reads that image at call time. Touches reach
 * the listener as area 0 by two routes: touchUp for a release anywhere off the language buttons,
 * and onButtonClick after a language has been applied through the activity. Both routes are
 * blocked while out of service.
 */
package icg.android.sittingApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.Layout;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.KioskAppButtons;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.shop.PosConfiguration;

/**
 * The first screen of the sitting terminal: the shop's logo over its cover image and a "touch to
 * start" text; a touch anywhere (area 0) opens the data form. With several languages, a button for
 * each lets the customer choose one first. Out of service, the out-of-service image (or text)
 * replaces everything and touches do nothing.
 */
public class SittingStartFrame extends SceneItemsControl implements OnSceneButtonClickListener {

    private final Context context;
    /**
     * Used only to paint the white background in draw.
     */
    private final SceneTemplate drawHelper = new SceneTemplate();
    private OnAreaClickListener listener;
    private SittingAppActivity activity;

    private final SceneImage logoImage, coverImage, outOfServiceImage;
    private final SceneLabel touchToStartLabel, outOfServiceLabel;
    private final List<SceneButton> languageButtons = new ArrayList<>();
    /**
     * Language ids in the order of languageButtons, so a button's index in that list is the index
     * of its language here; it still holds the single id when one language makes no buttons.
     */
    private final List<Integer> languageList = new ArrayList<>();
    /**
     * Read by button clicks, touches and newly made language buttons, so the mode stays in force
     * across initialize calls.
     */
    private boolean isOutOfServiceMode = false;

    public SittingStartFrame(Context context) {
        this.context = context;
        int width = ScreenHelper.screenWidth;

        coverImage = addImage(null, 0, 0);
        coverImage.setMargins(0, 0);

        // Centred for a logo 300 scaled wide, the width setData gives it: on a 1080-wide screen at
        // scale 1 it starts at x 390.
        logoImage = addImage(null, (width - ScreenHelper.getScaled(300)) / 2, ScreenHelper.getScaled(60));

        SceneTextFont touchFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(40), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        // Spans the width less 40 scaled on each side and ends 300 scaled above the bottom, just
        // above the first row of language buttons at 260.
        touchToStartLabel = addLabel("", ScreenHelper.getScaled(40), ScreenHelper.screenHeight - ScreenHelper.getScaled(420), width - ScreenHelper.getScaled(80), ScreenHelper.getScaled(120), touchFont);

        outOfServiceImage = addImage(null, 0, 0);
        outOfServiceImage.setMargins(0, 0);
        // Hidden until setOutOfServiceMode finds an image for it.
        outOfServiceImage.setVisible(false);

        SceneTextFont outOfServiceFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(36), 0xFFB54C4B, Layout.Alignment.ALIGN_CENTER, false);
        outOfServiceLabel = addLabel("", ScreenHelper.getScaled(40), ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(100), width - ScreenHelper.getScaled(80), ScreenHelper.getScaled(200), outOfServiceFont);
        outOfServiceLabel.setVisible(false);
        // Fills both labels with texts in the current language; it runs again after each
        // initialize.
        refreshLanguage();
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    /** The languages the customer may choose; one button each when there are several. */
    public void initialize(SittingAppActivity activity, List<KioskLanguagePosition> languages) {
        this.activity = activity;
        // Drops the buttons of an earlier call, so calling initialize again does not stack them.
        for (SceneButton button : languageButtons)
            removeItem(button);
        languageButtons.clear();
        languageList.clear();
        if (languages != null)
            for (KioskLanguagePosition language : languages)
                languageList.add(language.languageId);

        // One language or none gives no buttons, since there is nothing to choose.
        if (languageList.size() > 1) {
            KioskAppButtons buttons = new KioskAppButtons(context);
            int buttonWidth = ScreenHelper.getScaled(KioskAppButtons.MEDIUM_BUTTON_WIDTH);
            int separation = ScreenHelper.getScaled(20);
            // Counts the buttons that fit in a row, at least one. Example: screen 1080, button 300
            // and gap 20 give (1080-20)/320 = 3.
            int perRow = Math.max(1, (ScreenHelper.screenWidth - separation) / (buttonWidth + separation));
            int top = ScreenHelper.screenHeight - ScreenHelper.getScaled(260);
            for (int i = 0; i < languageList.size(); i++) {
                SceneButton button = buttons.buildButton(LanguageUtils.getLanguageName(languageList.get(i)), KioskAppButtons.MEDIUM_BUTTON_WIDTH, KioskAppButtons.NEUTRAL_STYLE);
                button.setOnSceneButtonClickListener(this);
                int row = i / perRow, column = i % perRow;
                int rowCount = Math.min(perRow, languageList.size() - row * perRow);
                // Centres each row on its own button count: with 5 languages and 3 a row, row 0
                // starts at (1080-900-40)/2 = 70 and row 1, with 2 buttons, at (1080-600-20)/2 =
                // 230.
                int rowLeft = (ScreenHelper.screenWidth - rowCount * buttonWidth - (rowCount - 1) * separation) / 2;
                // Rows grow downward from top, one button height plus the gap apart.
                addItem(rowLeft + column * (buttonWidth + separation), top + row * (button.getHeight() + separation), button);
                // Buttons made while out of service start hidden.
                button.setVisible(!isOutOfServiceMode);
                languageButtons.add(button);
            }
        }
        refreshLanguage();
    }

    /** The logo (null for none) and the cover image of the configuration. */
    public void setData(PosConfiguration posConfiguration, Bitmap logo) {
        logoImage.setImage(logo);
        // Only a real logo gets the width; null just clears the image.
        if (logo != null)
            logoImage.setImageWidth(ScreenHelper.getScaled(300));
        // A null image makes refreshAdvertisingImage take the cover from the configuration.
        refreshAdvertisingImage(posConfiguration, null);
    }

    /** The cover image: the one given, or else the configuration's. */
    public void refreshAdvertisingImage(PosConfiguration posConfiguration, Bitmap image) {
        // decode gives null for a missing or empty array, and BitmapFactory gives null for bytes
        // it cannot read, so the cover may end up cleared.
        Bitmap cover = image != null ? image : decode(posConfiguration == null ? null : posConfiguration.coverImage);
        coverImage.setImage(cover);
        // Sized to the screen height plus the bar height so it covers the whole display.
        if (cover != null)
            coverImage.setImageSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
        invalidate();
    }

    public void setOutOfServiceImage(byte[] image) {
        // Changes only the image; the choice between image and label is made in
        // setOutOfServiceMode, so call that afterwards.
        outOfServiceImage.setImage(decode(image));
        if (outOfServiceImage.getImage() != null)
            outOfServiceImage.setImageSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
    }

    private static Bitmap decode(byte[] image) {
        return image != null && image.length > 0 ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
    }

    public void setOutOfServiceMode(boolean outOfService) {
        isOutOfServiceMode = outOfService;
        // With no out-of-service image the text label takes its place; the cover image is left as
        // it is.
        boolean hasImage = outOfServiceImage.getImage() != null;
        outOfServiceImage.setVisible(outOfService && hasImage);
        outOfServiceLabel.setVisible(outOfService && !hasImage);
        touchToStartLabel.setVisible(!outOfService);
        logoImage.setVisible(!outOfService);
        for (SceneButton button : languageButtons)
            button.setVisible(!outOfService);
        invalidate();
    }

    public void refreshLanguage() {
        touchToStartLabel.setText(MsgCloud.getMessage("TouchTheScreenToStart"));
        outOfServiceLabel.setText(MsgCloud.getMessage("OutOfService"));
        invalidate();
    }

    @Override
    public void onButtonClick(Object sender) {
        // The sender is looked up among the language buttons; anything else gives -1 and is
        // ignored.
        int index = languageButtons.indexOf(sender);
        if (index >= 0 && activity != null && !isOutOfServiceMode) {
            // Applies the language first, then opens the form just as a screen touch does.
            activity.initializeLanguage(languageList.get(index));
            if (listener != null)
                listener.onAreaClick(this, 0);
        }
    }

    @Override
    protected void touchUp(int x, int y) {
        // Read before super.touchUp, which passes the release on to the items, so the check uses
        // the state from before that call.
        boolean wasTouched = isTouched();
        boolean buttonTouched = false;
        // A release over a visible language button is left to that button, whose click already
        // reports area 0 in onButtonClick; counting it here would report it twice.
        for (SceneButton button : languageButtons)
            buttonTouched |= button.isVisible() && button.getBounds().contains(x, y);
        super.touchUp(x, y);
        // Only a touch the frame holds that also ends inside its bounds counts; a release outside
        // does nothing.
        if (wasTouched && !buttonTouched && getBounds().contains(x, y) && listener != null && !isOutOfServiceMode)
            listener.onAreaClick(this, 0);
    }

    @Override
    protected void draw(Canvas canvas) {
        // A white ground under the items, seen wherever the cover image is missing.
        drawHelper.drawRectangle(canvas, getLeft(), getTop(), getRight(), getBottom(), 0, 0xFFFFFFFF);
        super.draw(canvas);
    }
}

/*
 * Draws the kiosk start screen as scene items that are laid out once in the constructor and then
 * shown, hidden or refilled by the mode methods. initialize rebuilds the language buttons. setData
 * and refreshAdvertisingImage load the logo and cover bitmaps. setOutOfServiceMode and setReady
 * switch between the selling and out-of-service layouts through showOutOfServiceControls. Taps on
 * the bill and language buttons arrive in onButtonClick, and releases elsewhere arrive in touchUp;
 * a language choice and a plain touch both end in sendAreaClick, which reports area 0 to the
 * listener. Three flags shared by all these paths (out of service, enabled, bill requested) decide
 * what is shown and what reacts.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.kiosk.entities.KioskOutOfServiceReasons;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The first screen of the kiosk: the shop's logo, its cover image and a "touch to start" text; a
 * touch anywhere (area 0) starts a sale. When the kiosk offers several languages, a button for
 * each lets the customer choose one first. Out of service, the out-of-service image (or text with
 * the reason) replaces everything and touches do nothing.
 */
public class KioskStartFrame extends SceneItemsControl implements OnSceneButtonClickListener {

    private final Context context;
    /**
     * Only used to paint the white background in draw.
     */
    private final SceneTemplate drawHelper = new SceneTemplate();
    private OnAreaClickListener listener;
    private KioskAppActivity activity;
    private IConfiguration configuration;

    private final SceneImage logoImage, coverImage, outOfServiceImage;
    private final SceneLabel touchToStartLabel, outOfServiceLabel;
    private final SceneTextFont touchFont, outOfServiceFont;
    private final SceneButton billButton;
    /**
     * Kept parallel to languageList: the button at index i stands for the language at index i, and
     * onButtonClick relies on that pairing.
     */
    private final List<SceneButton> languageButtons = new ArrayList<>();
    private final List<Integer> languageList = new ArrayList<>();

    private boolean isOutOfServiceMode = false;
    private boolean isListBoxEnabled = true;
    /**
     * Remembers what the caller asked for, so that leaving out-of-service mode can bring the bill
     * button back only if it was requested.
     */
    private boolean isBillButtonRequested = false;

    public KioskStartFrame(Context context) {
        this.context = context;
        int width = ScreenHelper.screenWidth;

        // Both full-screen images start empty at the top-left corner and get their bitmaps later
        // from refreshAdvertisingImage and setOutOfServiceImage.
        coverImage = addImage(null, 0, 0);
        coverImage.setMargins(0, 0);

        // Centred horizontally: on a 1080-pixel-wide screen where the scaled logo width is 300,
        // the left edge is (1080 - 300) / 2 = 390.
        logoImage = addImage(null, (width - ScreenHelper.getScaled(300)) / 2, ScreenHelper.getScaled(60));
        logoImage.setImageWidth(ScreenHelper.getScaled(300));

        touchFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(40), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        // Spans the screen width less a scaled margin of 40 on each side, with its top 420 scaled
        // units above the bottom of the screen.
        touchToStartLabel = addLabel("", ScreenHelper.getScaled(40), ScreenHelper.screenHeight - ScreenHelper.getScaled(420), width - ScreenHelper.getScaled(80), ScreenHelper.getScaled(120), touchFont);

        outOfServiceImage = addImage(null, 0, 0);
        outOfServiceImage.setMargins(0, 0);
        outOfServiceImage.setVisible(false);

        outOfServiceFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(36), 0xFFB54C4B, Layout.Alignment.ALIGN_CENTER, false);
        // The label's top is 100 scaled units above the middle of the screen and it is 200 high,
        // so the text box is centred vertically.
        outOfServiceLabel = addLabel("", ScreenHelper.getScaled(40), ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(100), width - ScreenHelper.getScaled(80), ScreenHelper.getScaled(200), outOfServiceFont);
        outOfServiceLabel.setVisible(false);

        KioskAppButtons buttons = new KioskAppButtons(context);
        billButton = buttons.buildButton(MsgCloud.getMessage("AskForTheBill"), KioskAppButtons.BIG_BUTTON_WIDTH, KioskAppButtons.ACCEPT_STYLE);
        billButton.setOnSceneButtonClickListener(this);
        billButton.setVisible(false);
        // Centred horizontally from the button's own width, 140 scaled units above the bottom of
        // the screen.
        addItem((width - billButton.getWidth()) / 2, ScreenHelper.screenHeight - ScreenHelper.getScaled(140), billButton);
    }

    /** The button to ask for the bill, for the table kiosks that take orders on an open bill. */
    public void setVisibleBillButton(boolean visible) {
        isBillButtonRequested = visible;
        // Out-of-service mode always wins, so a request made while out of service only takes
        // effect after showOutOfServiceControls(false).
        billButton.setVisible(visible && !isOutOfServiceMode);
        invalidate();
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /** The languages the customer may choose; one button each when there are several. */
    public void initialize(KioskAppActivity activity, List<Integer> languages) {
        this.activity = activity;
        // The old buttons are removed from the scene before the lists are cleared; otherwise a
        // second initialize would leave the stale buttons drawn.
        for (SceneButton button : languageButtons)
            removeItem(button);
        languageButtons.clear();
        languageList.clear();
        if (languages != null)
            languageList.addAll(languages);

        // With one language or none, no buttons are built and touches go straight to the sale.
        if (languageList.size() > 1) {
            KioskAppButtons buttons = new KioskAppButtons(context);
            int buttonWidth = ScreenHelper.getScaled(KioskAppButtons.MEDIUM_BUTTON_WIDTH);
            int separation = ScreenHelper.getScaled(20);
            // Counts how many buttons fit in a row, with a separation before each and one at the
            // end, and never fewer than one. Example: screen 1080, button 300, separation 20 gives
            // (1080 - 20) / 320 = 3.
            int perRow = Math.max(1, (ScreenHelper.screenWidth - separation) / (buttonWidth + separation));
            int top = ScreenHelper.screenHeight - ScreenHelper.getScaled(260);
            for (int i = 0; i < languageList.size(); i++) {
                SceneButton button = buttons.buildButton(LanguageUtils.getLanguageName(languageList.get(i)), KioskAppButtons.MEDIUM_BUTTON_WIDTH, KioskAppButtons.NEUTRAL_STYLE);
                button.setOnSceneButtonClickListener(this);
                int row = i / perRow, column = i % perRow;
                // Only the last row can hold fewer buttons, and each row is centred on its own.
                // Example: 5 languages with 3 per row gives a second row of 2, whose left edge is
                // (1080 - 600 - 20) / 2 = 230.
                int rowCount = Math.min(perRow, languageList.size() - row * perRow);
                int rowLeft = (ScreenHelper.screenWidth - rowCount * buttonWidth - (rowCount - 1) * separation) / 2;
                // Rows start 260 scaled units above the bottom and go downwards, one button height
                // plus the separation per row.
                addItem(rowLeft + column * (buttonWidth + separation), top + row * (button.getHeight() + separation), button);
                languageButtons.add(button);
            }
        }
        refreshLanguage();
    }

    /**
     * Returns the internal list itself, which is the same list that onButtonClick reads by index.
     */
    public List<Integer> getLanguageList() {
        return languageList;
    }

    /** The logo of the kiosk (null for none) and its cover image. */
    public void setData(IConfiguration configuration, Bitmap logo) {
        this.configuration = configuration;
        logoImage.setImage(logo);
        // The width is set again only when there is a logo to scale.
        if (logo != null)
            logoImage.setImageWidth(ScreenHelper.getScaled(300));
        refreshAdvertisingImage(configuration);
    }

    public void refreshAdvertisingImage(IConfiguration configuration) {
        // The configuration and its POS configuration must not be null here.
        byte[] cover = configuration.getPosConfiguration().coverImage;
        coverImage.setImage(decode(cover));
        // The cover stretches over the screen height plus the bar height. The size is set only
        // when the bytes decoded into a bitmap.
        if (coverImage.getImage() != null)
            coverImage.setImageSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
        invalidate();
    }

    /**
     * Neither redraws nor changes visibility: showOutOfServiceControls later decides between this
     * image and the text label.
     */
    public void setOutOfServiceImage(byte[] image) {
        outOfServiceImage.setImage(decode(image));
        if (outOfServiceImage.getImage() != null)
            outOfServiceImage.setImageSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
    }

    private static Bitmap decode(byte[] image) {
        // A null or empty array yields null without decoding. BitmapFactory also returns null for
        // bytes it cannot decode, which is why callers test getImage() afterwards.
        return image != null && image.length > 0 ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
    }

    /** The frame shows the kiosk ready to sell again. */
    public void setReady() {
        // Unlike setOutOfServiceMode(0), this also turns touches back on.
        isOutOfServiceMode = false;
        isListBoxEnabled = true;
        showOutOfServiceControls(false);
        refreshLanguage();
    }

    /** The kiosk is out of service for the reason (0: back in service). */
    public void setOutOfServiceMode(int reason) {
        isOutOfServiceMode = reason != 0;
        if (isOutOfServiceMode) {
            String text = MsgCloud.getMessage("OutOfService");
            // A manual stop shows only the generic text. Any other reason adds its caption on a
            // second line.
            if (reason != KioskOutOfServiceReasons.MANUALLY)
                text += "\n" + KioskOutOfServiceReasons.getReasonCaption(reason);
            outOfServiceLabel.setText(text);
        }
        showOutOfServiceControls(isOutOfServiceMode);
    }

    public boolean isOutOfServiceMode() {
        return isOutOfServiceMode;
    }

    private void showOutOfServiceControls(boolean outOfService) {
        // The image takes precedence: the text label appears only when no out-of-service image was
        // decoded.
        boolean hasImage = outOfServiceImage.getImage() != null;
        outOfServiceImage.setVisible(outOfService && hasImage);
        outOfServiceLabel.setVisible(outOfService && !hasImage);
        touchToStartLabel.setVisible(!outOfService);
        logoImage.setVisible(!outOfService);
        billButton.setVisible(isBillButtonRequested && !outOfService);
        for (SceneButton button : languageButtons)
            button.setVisible(!outOfService);
        invalidate();
    }

    /** While a sale on hold is being opened the frame takes no touches. */
    public void setListBoxEnabled(boolean enabled) {
        // Only the language buttons are disabled here; the bill button and area touches are
        // blocked by the flag checks in onButtonClick and sendAreaClick.
        this.isListBoxEnabled = enabled;
        for (SceneButton button : languageButtons)
            button.setEnabled(enabled);
    }

    /** The warnings of a printer out of paper are not shown on this frame. */
    public void hideOutOfPaperComponents() {
        // Restores the label to the same visibility that showOutOfServiceControls gives it.
        outOfServiceLabel.setVisible(isOutOfServiceMode && outOfServiceImage.getImage() == null);
        invalidate();
    }

    /** Texts follow the reading direction of the language: centred, or right-aligned when it reads right to left. */
    public void changeAlignment() {
        Layout.Alignment alignment = LanguageUtils.isRightToLeftLanguage() ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        touchFont.setAlignment(alignment);
        // The shared font objects are changed in place and then handed to their labels again.
        touchToStartLabel.setFont(touchFont);
        outOfServiceFont.setAlignment(alignment);
        outOfServiceLabel.setFont(outOfServiceFont);
        refreshLanguage();
    }

    private void refreshLanguage() {
        touchToStartLabel.setText(MsgCloud.getMessage("TouchTheScreenToStart"));
        billButton.setCaption(MsgCloud.getMessage("AskForTheBill"));
        invalidate();
    }

    @Override
    public void onButtonClick(Object sender) {
        if (sender == billButton) {
            // The return keeps a bill tap from being looked up among the language buttons.
            if (activity != null && isListBoxEnabled && !isOutOfServiceMode)
                activity.confirmBillGeneration();
            return;
        }
        // Yields -1 for any sender that is not a language button, which is ignored.
        int index = languageButtons.indexOf(sender);
        if (index >= 0 && activity != null && isListBoxEnabled) {
            activity.initializeLanguage(languageList.get(index));
            // The chosen language is set first; the sale then starts as if the screen had been
            // touched, subject to the same flag checks.
            sendAreaClick();
        }
    }

    @Override
    protected void touchUp(int x, int y) {
        // The touched state is read before super.touchUp handles the release.
        boolean wasTouched = isTouched();
        // A release over a visible button is left to that button, so the same touch does not also
        // start a sale.
        boolean buttonTouched = billButton.isVisible() && billButton.getBounds().contains(x, y);
        for (SceneButton button : languageButtons)
            buttonTouched |= button.isVisible() && button.getBounds().contains(x, y);
        super.touchUp(x, y);
        // The release must also fall inside the frame for the area click to fire.
        if (wasTouched && !buttonTouched && getBounds().contains(x, y))
            sendAreaClick();
    }

    private void sendAreaClick() {
        if (listener != null && isListBoxEnabled && !isOutOfServiceMode)
            listener.onAreaClick(this, 0);
    }

    @Override
    protected void draw(Canvas canvas) {
        // Fills the whole frame with white before the items are drawn over it.
        drawHelper.drawRectangle(canvas, getLeft(), getTop(), getRight(), getBottom(), 0, 0xFFFFFFFF);
        super.draw(canvas);
    }
}

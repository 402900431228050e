/*
 * Keeps the line and menu given by initializeQuestion and slides the panel upward in
 * updateAnimation until it reaches the target top. It hides itself before reporting the customer's
 * choice to the listener. setCurrency must come before initializeQuestion for the amount to use
 * the currency's decimals and initials; without it two decimals are used. Between the two calls,
 * slideIn sets the start position and target, and isInAnimation keeps the scene redrawing while
 * the panel moves.
 */
package icg.android.kiosk.kioskSaleActivity.changeToMenuQuestion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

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
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * A small panel that slides up from the bottom after a product was added, offering its menu for
 * what the menu costs more. Yes changes the line into the menu, No leaves it; either closes the
 * panel.
 */
public class SceneChangeToMenuQuestion extends SceneItemsControl implements OnSceneButtonClickListener {

    /** Pixels the panel moves each frame while it slides. */
    public int animationStep = ScreenHelper.getScaled(40);

    /**
     * Draws the rounded card behind the items in draw.
     */
    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneImage menuImage;
    private final SceneLabel questionLabel;
    private final SceneButton yesButton, noButton;

    private OnChangeToMenuQuestionListener listener;
    private Currency currency;
    private DocumentLine line;
    private ModifierProduct menu;
    /**
     * The top at which the slide stops; the panel only moves upward toward it.
     */
    private int targetTop;
    /**
     * True from slideIn until updateAnimation reaches targetTop, or until hide is called.
     */
    private boolean isSliding = false;

    public SceneChangeToMenuQuestion(Context context) {
        int margin = ScreenHelper.getScaled(15);
        menuImage = addImage(null, margin, margin);

        SceneTextFont font = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(19), 0xFF323232, Layout.Alignment.ALIGN_NORMAL, false);
        questionLabel = addLabel("", ScreenHelper.getScaled(130), margin, ScreenHelper.getScaled(315), ScreenHelper.getScaled(130), font);

        KioskAppButtons buttons = new KioskAppButtons(context);
        noButton = buttons.buildButton(MsgCloud.getMessage("No"), 200, KioskAppButtons.CANCEL_STYLE);
        noButton.setOnSceneButtonClickListener(this);
        addItem(margin, ScreenHelper.getScaled(170), noButton);

        yesButton = buttons.buildButton(MsgCloud.getMessage("Yes"), 200, KioskAppButtons.ACCEPT_STYLE);
        yesButton.setOnSceneButtonClickListener(this);
        addItem(ScreenHelper.getScaled(245), ScreenHelper.getScaled(170), yesButton);

        setVisible(false);
    }

    public void setOnChangeToMenuQuestionListener(OnChangeToMenuQuestionListener listener) {
        this.listener = listener;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /** The line just added, the menu it can become and what the menu costs more. */
    public void initializeQuestion(DocumentLine line, ModifierProduct menu, BigDecimal priceDifference) {
        this.line = line;
        this.menu = menu;

        // A null or empty image array leaves the image slot empty instead of decoding;
        // decodeByteArray also returns null for bytes it cannot read, and then no size is set.
        Bitmap image = menu.image != null && menu.image.length > 0 ? BitmapFactory.decodeByteArray(menu.image, 0, menu.image.length) : null;
        menuImage.setImage(image);
        if (image != null)
            menuImage.setImageSize(ScreenHelper.getScaled(100), ScreenHelper.getScaled(100) * image.getHeight() / Math.max(1, image.getWidth()));

        // A null difference gives no amount at all. Without a currency the amount is formatted
        // with two decimals. With a currency, the spaces of the formatted amount are removed so it
        // reads as one token.
        String amount = priceDifference == null ? "" : currency == null ? DecimalUtils.getAmountAsString(priceDifference, 2)
                : DecimalUtils.getAmountAsString(priceDifference, currency.decimalCount, currency.getInitials(), currency.initialsBefore).replace(" ", "");
        // The amount is appended as "  +amount" on the menu's line only when there is one.
        questionLabel.setText(MsgCloud.getMessage("DoYouWantToChangeToMenu") + "\n" + menu.name + (amount.isEmpty() ? "" : "  +" + amount));
        // The captions are read from the messages again on each question rather than only at
        // construction.
        yesButton.setCaption(MsgCloud.getMessage("Yes"));
        noButton.setCaption(MsgCloud.getMessage("No"));
    }

    /** Shows the panel at fromTop and slides it up to toTop. */
    public void slideIn(int fromTop, int toTop) {
        setTop(fromTop);
        targetTop = toTop;
        isSliding = true;
        setVisible(true);
        invalidate();
    }

    public void hide() {
        isSliding = false;
        setVisible(false);
        // Redraws the whole scene so the area the panel covered is repainted once it is invisible.
        if (sceneBuilder != null)
            sceneBuilder.invalidate();
    }

    @Override
    protected boolean isInAnimation() {
        // Keeps the scene animating while the slide is under way.
        return isSliding || super.isInAnimation();
    }

    @Override
    protected Rect updateAnimation() {
        // The bounds are copied before moving, so the union returned covers both the old and the
        // new position: the area that must be repainted.
        Rect before = new Rect(getBounds());
        if (isSliding) {
            // Moves up by at least one pixel each frame and never past targetTop. For example,
            // from top 400 to a target of 250 with a step of 40 it goes to 360, 320, 280 and then
            // 250, where sliding stops.
            int top = Math.max(targetTop, getRelativeTop() - Math.max(1, animationStep));
            setTop(top);
            isSliding = top != targetTop;
        }
        before.union(getBounds());
        return before;
    }

    @Override
    public void onButtonClick(Object sender) {
        // The panel is hidden first, so it closes even when no listener is set.
        hide();
        if (listener == null)
            return;
        // Clicks from any other sender are ignored.
        if (sender == yesButton)
            listener.onChangeProductWithMenu(line, menu);
        else if (sender == noButton)
            listener.onNoChangeProduct();
    }

    @Override
    protected void draw(Canvas canvas) {
        // The card is drawn first so that super.draw paints the image, label and buttons over it.
        drawHelper.drawRoundRect(canvas, getLeft(), getTop(), getRight(), getBottom(), 0xFFCCCCCC, 0xFFFFFFFF, ScreenHelper.getScaled(12));
        super.draw(canvas);
    }
}

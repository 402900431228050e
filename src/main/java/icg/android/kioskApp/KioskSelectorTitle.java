/*
 * Every initialize* method goes through setTitle, which sets the title and subtitle, resets the
 * font to the title font and decides whether this screen offers the filter button. The button is
 * drawn and clickable only when the kiosk allows it through showAllergenFilter and the current
 * screen shows it. The title is centred in a band that leaves 190 scaled at each side. The filter
 * button occupies the span from 182 to 72 scaled before the right edge.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Family;

/**
 * The title band of the kiosk screens: what the customer is choosing (a family, the service
 * type, the payment...) and, on the product screens, the allergen filter button at its right. A
 * touch on that button reports the title itself to the OnSceneButtonClickListener.
 */
public class KioskSelectorTitle extends SceneControl {

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont titleFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(38), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont familiesFont = new SceneTextFont(CustomTypeFace.getPoppinsBoldTypeFace(), ScreenHelper.getScaled(42), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont subtitleFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(22), 0xFF505050, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont filterFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(15), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    /**
     * Loaded once in the constructor; it may be null, so draw checks it before drawing.
     */
    private final Bitmap filterImage;

    private OnSceneButtonClickListener listener;
    private String title = "";
    private String subtitle = "";
    /**
     * Reset to titleFont by every setTitle.
     */
    private SceneTextFont currentFont = titleFont;
    private boolean isAllergenFilterAllowed = true;
    private boolean isAllergenFilterVisible = false;
    private boolean isFilterActive = false;

    public KioskSelectorTitle(Context context) {
        filterImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_gluten);
    }

    public void setOnSceneButtonClickListener(OnSceneButtonClickListener listener) {
        this.listener = listener;
    }

    /** Whether the kiosk offers the allergen filter at all. */
    public void showAllergenFilter(boolean show) {
        isAllergenFilterAllowed = show;
        invalidate();
    }

    /** The filter button is marked while some allergen is filtered out. */
    public void setFilterMode(boolean isFilterActive) {
        this.isFilterActive = isFilterActive;
        invalidate();
    }

    public void initializeFamily(String familyName) {
        // The family screens show the filter button and no subtitle.
        setTitle(familyName, "", true);
    }

    public void initializeFamily(Family family) {
        // A null family gives an empty title.
        initializeFamily(family == null ? "" : family.name);
    }

    public void initializeFamilyForCrossSelling(String crossSellingName) {
        setTitle(crossSellingName, MsgCloud.getMessage("YouMayAlsoLike"), true);
    }

    public void initializeMenu() {
        setTitle(MsgCloud.getMessage("ChooseYourMenu"), "", false);
    }

    public void initializeServiceType() {
        setTitle(MsgCloud.getMessage("WhereDoYouWantToEat"), "", false);
    }

    /** The order: its service type, and for RKiosks and self-checkouts the kind of screen. */
    public void initializeReceipt(String serviceTypeName, boolean isRKioskOrSelfCheckout, boolean isSelfCheckout) {
        String text = isSelfCheckout ? MsgCloud.getMessage("YourPurchase") : MsgCloud.getMessage("YourOrder");
        // isSelfCheckout alone picks the title. For RKiosks and self-checkouts the subtitle is
        // empty; otherwise it is the service type name, with null becoming empty.
        setTitle(text, isRKioskOrSelfCheckout ? "" : (serviceTypeName == null ? "" : serviceTypeName), false);
    }

    public void initializePaymentMean() {
        setTitle(MsgCloud.getMessage("SelectPaymentMean"), "", false);
    }

    public void initializeCashDro() {
        setTitle(MsgCloud.getMessage("PayInCash"), "", false);
    }

    public void initializeCreditCard() {
        setTitle(MsgCloud.getMessage("PayByCard"), "", false);
    }

    /** The title of the families screen uses the bigger font. */
    public void useFamiliesFont() {
        // Must be called after the initialize* call, because setTitle puts titleFont back.
        currentFont = familiesFont;
        invalidate();
    }

    private void setTitle(String title, String subtitle, boolean showFilter) {
        this.title = title == null ? "" : title;
        // Unlike the title, the subtitle is stored as given, and draw calls isEmpty on it, so it
        // must not be null.
        this.subtitle = subtitle;
        this.currentFont = titleFont;
        this.isAllergenFilterVisible = showFilter;
        invalidate();
    }

    private boolean isFilterButtonShown() {
        return isAllergenFilterAllowed && isAllergenFilterVisible;
    }

    /** The button stands left of the lists' pager, which the surface keeps at its right edge. */
    private int getFilterButtonRight() {
        return getRight() - ScreenHelper.getScaled(72);
    }

    private int getFilterButtonLeft() {
        // The button is 110 scaled wide. With a scale of 1 and a right edge of 1080, it spans 898
        // to 1008.
        return getFilterButtonRight() - ScreenHelper.getScaled(110);
    }

    @Override
    protected void draw(Canvas canvas) {
        int margin = ScreenHelper.getScaled(20);
        // With a scale of 1 and a width of 1080, the title gets 700 pixels starting 190 from the
        // left.
        int titleWidth = getWidth() - 2 * ScreenHelper.getScaled(190);
        // The title sits 40 down when alone and 20 down when a subtitle follows, and the subtitle
        // starts 62 below the title's top.
        int titleTop = getTop() + (subtitle.isEmpty() ? ScreenHelper.getScaled(40) : ScreenHelper.getScaled(20));
        drawHelper.drawText(canvas, drawHelper.formatText(title, 1, titleWidth, currentFont), getLeft() + ScreenHelper.getScaled(190), titleTop, titleWidth, ScreenHelper.getScaled(60), currentFont);
        if (!subtitle.isEmpty())
            drawHelper.drawText(canvas, subtitle, getLeft() + ScreenHelper.getScaled(190), titleTop + ScreenHelper.getScaled(62), titleWidth, ScreenHelper.getScaled(35), subtitleFont);

        if (isFilterButtonShown()) {
            int left = getFilterButtonLeft(), top = getTop() + margin;
            // The border and fill colours switch while the filter is active.
            drawHelper.drawRoundRect(canvas, left, top, getFilterButtonRight(), getBottom() - margin, isFilterActive ? 0xFF7FA047 : 0xFFDDDDDD, isFilterActive ? 0xFFEFF5E6 : 0xFFFFFFFF, ScreenHelper.getScaled(10));
            if (filterImage != null)
                drawHelper.drawScaledImage(canvas, left + ScreenHelper.getScaled(35), top + ScreenHelper.getScaled(8), ScreenHelper.getScaled(40), filterImage);
            drawHelper.drawText(canvas, MsgCloud.getMessage("Allergens"), left, top + ScreenHelper.getScaled(55), getFilterButtonRight() - left, ScreenHelper.getScaled(25), filterFont);
        }
    }

    @Override
    protected void touchUp(int x, int y) {
        boolean wasTouched = isTouched();
        super.touchUp(x, y);
        // A click needs a press that began on the control, a shown button, and a release inside
        // the bounds and within the button's horizontal span; the vertical position is checked
        // only against the bounds. The listener receives the title control itself.
        if (wasTouched && isFilterButtonShown() && x >= getFilterButtonLeft() && x <= getFilterButtonRight() && getBounds().contains(x, y) && listener != null)
            listener.onButtonClick(this);
    }
}

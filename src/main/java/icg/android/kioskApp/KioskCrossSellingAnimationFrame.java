/*
 * Builds a still replica of the products screen for a slide-up animation. Each add* method creates
 * one child control, places it at screen-scaled coordinates and keeps a reference where it must be
 * filled later. The initialize* methods then fill those children, and each checks for null, so it
 * does nothing for a part whose add* method was never called. Drawing paints the frame's bounds
 * white first and the children on top.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.kioskApp.templates.KioskProductTemplate;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.matrixListBox.SceneMatrixListBox;
import icg.android.surfaceControls.pager.ScenePager;
import icg.android.surfaceControls.templates.PrimaryColorButtonTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

/**
 * What slides up from the bottom when the kiosk offers cross-selling products: a copy of the
 * products screen (title, product list, pager, cart and buttons) with the offered products. It
 * only moves; once up, the real products screen shows the offer.
 */
public class KioskCrossSellingAnimationFrame extends SceneItemsControl {

    /**
     * Kept because the add* methods build templates and buttons after construction.
     */
    private final Context context;
    /**
     * Used only to paint the background rectangle.
     */
    private final SceneTemplate drawHelper = new SceneTemplate();
    private SceneMatrixListBox productListBox;
    private KioskProductTemplate productTemplate;
    private KioskSelectorTitle selectorTitle;
    private ShoppingCart shoppingCart;

    public KioskCrossSellingAnimationFrame(Context context) {
        this.context = context;
    }

    /** A product list of the size and place of the products screen's. */
    public void addProductListBox(SceneMatrixListBox source) {
        productListBox = new SceneMatrixListBox();
        productListBox.drawEmptyCells(false);
        // Size and relative position are read from the real list box so the replica lines up with
        // it; the source itself is not added.
        productListBox.setSize(source.getWidth(), source.getHeight());
        // Kept in a field so initializeShoppingCart can give it the currency after the list is
        // built.
        productTemplate = new KioskProductTemplate(context);
        productListBox.setItemTemplate(productTemplate);
        addItem(source.getRelativeLeft(), source.getRelativeTop(), productListBox);
    }

    public void addSelectorTitle() {
        selectorTitle = new KioskSelectorTitle(context);
        // The title spans the full screen width, 140 scaled high, and sits 218 scaled below the
        // frame's top.
        selectorTitle.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(140));
        addItem(0, ScreenHelper.getScaled(218), selectorTitle);
    }

    public void addShoppingCart() {
        shoppingCart = new ShoppingCart();
        shoppingCart.setSize(ScreenHelper.getScaled(700), ScreenHelper.getScaled(115));
        // The bar height is added to the screen height so the cart is placed from the bottom of
        // the whole display: its top is that height minus 210 scaled on extra-panoramic screens
        // and minus 230 otherwise.
        int realHeight = ScreenHelper.screenHeight + ScreenHelper.barHeight;
        addItem(ScreenHelper.getScaled(170), realHeight - ScreenHelper.getScaled(ScreenHelper.isExtraPanoramic ? 210 : 230), shoppingCart);
    }

    public void addReceiptButton() {
        KioskAppButtons buttons = new KioskAppButtons(context);
        SceneButton receiptButton = buttons.buildButtonWithTemplate(MsgCloud.getMessage("SeeOrder"), KioskAppButtons.BIG_BUTTON_WIDTH, new PrimaryColorButtonTemplate());
        // Right-aligned with a 20 scaled margin: its left edge is the screen width minus 20 minus
        // the button's own width.
        addItem(ScreenHelper.screenWidth - ScreenHelper.getScaled(20) - receiptButton.getWidth(), getButtonsTop(), receiptButton);
    }

    /**
     * Uses the Context passed here, not the field.
     */
    public void addProductPager(Context context) {
        ScenePager pager = new ScenePager(context, ScenePager.Orientation.VERTICAL, true);
        pager.setSimpleMode();
        // The pager is 800 scaled high on extra-panoramic screens and 750 otherwise, and stands 52
        // scaled from the right edge.
        pager.setHeight(ScreenHelper.getScaled(ScreenHelper.isExtraPanoramic ? 800 : 750));
        addItem(ScreenHelper.screenWidth - ScreenHelper.getScaled(52), ScreenHelper.getScaled(ScreenHelper.isExtraPanoramic ? 390 : 370), pager);
    }

    public void addBackButton() {
        KioskAppButtons buttons = new KioskAppButtons(context);
        SceneButton backButton = buttons.buildButton(MsgCloud.getMessage("KeepShopping"), KioskAppButtons.BIG_BUTTON_WIDTH, KioskAppButtons.CANCEL_STYLE);
        addItem(ScreenHelper.getScaled(20), getButtonsTop(), backButton);
    }

    private int getButtonsTop() {
        int realHeight = ScreenHelper.screenHeight + ScreenHelper.barHeight;
        // The nested conditional picks 130 on screens that are not extra-panoramic, 110 on
        // extra-panoramic non-mobile screens and 120 on extra-panoramic mobile ones; the result is
        // that many scaled pixels above the bottom of the display.
        return realHeight - ScreenHelper.getScaled(!ScreenHelper.isExtraPanoramic ? 130 : !ScreenHelper.isMobileScreen ? 110 : 120);
    }

    public void initializeProductListBox(List<FamilyProduct> products) {
        if (productListBox != null) {
            // The list is cleared before the new products are set as its data source.
            productListBox.clear();
            productListBox.setDataSource(products);
        }
    }

    public void initializeSelectorTitle(String title) {
        if (selectorTitle != null)
            selectorTitle.initializeFamilyForCrossSelling(title == null ? "" : title);
    }

    public void initializeShoppingCart(Document document, Currency currency) {
        // The product template exists only after addProductListBox, so the currency for its prices
        // is skipped when the list was never added.
        if (productTemplate != null)
            productTemplate.setCurrency(currency);
        if (shoppingCart != null) {
            shoppingCart.setCurrency(currency);
            shoppingCart.setDatasource(document);
        }
    }

    @Override
    protected void draw(Canvas canvas) {
        // The white rectangle is drawn before super.draw so the children paint over it.
        drawHelper.drawRectangle(canvas, getLeft(), getTop(), getRight(), getBottom(), 0, 0xFFFFFFFF);
        super.draw(canvas);
    }
}

/*
 * Draws a translucent backdrop with a centred panel of fixed scaled width 700. From top to bottom
 * it holds a prompt, the product's image, name and price per weight unit, a large weight box, and
 * equal-width help and cancel buttons. show fills in the product, resets the weight to zero and
 * brings the overlay to the front. setWeight is then called with each reading to redraw the box.
 * The buttons only forward clicks to the OnScaleOverlayListener given at construction.
 */
package icg.android.selfQuiosk.components.productSearch.scaleOverlay;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import icg.android.controls.ScreenHelper;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.ScaleFormatter;

/**
 * Covers the self-checkout while a product sold by weight is weighed on the hand scale: the
 * product, its price per weight unit and the weight the scale reads, with the buttons to ask for
 * help and to give up. The product is added by the self-checkout once the weight settles.
 */
public class ScaleOverlay extends RelativeLayout {

    /**
     * Called directly by both click lambdas, so it must not be null.
     */
    private final OnScaleOverlayListener listener;
    private final ImageView productImage;
    private final TextView titleView, productNameView, priceView, weightView;
    private final TextView helpButton, cancelButton;
    private ScaleDevice scale;

    public ScaleOverlay(Context context, OnScaleOverlayListener listener) {
        super(context);
        this.listener = listener;
        // Translucent black dims whatever lies under the overlay while leaving it visible.
        setBackgroundColor(0xAA000000);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackground(KioskDialogViews.roundedBackground(KioskDialogViews.BACKGROUND_COLOR));
        int padding = ScreenHelper.getScaled(40);
        panel.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(700), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the panel in the middle of the overlay whatever the screen size. The panel's
        // height follows its content.
        panelParams.addRule(CENTER_IN_PARENT);
        addView(panel, panelParams);

        titleView = KioskDialogViews.text(context, "", 32, true);
        panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        productImage = new ImageView(context);
        productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A fixed scaled 260 x 200 box. FIT_CENTER keeps the image's aspect ratio inside it, so
        // every product leaves the same space.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ScreenHelper.getScaled(260), ScreenHelper.getScaled(200));
        imageParams.topMargin = ScreenHelper.getScaled(20);
        panel.addView(productImage, imageParams);

        productNameView = KioskDialogViews.text(context, "", 28, true);
        panel.addView(productNameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        priceView = KioskDialogViews.text(context, "", 24, false);
        panel.addView(priceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        weightView = KioskDialogViews.text(context, "", 64, true);
        weightView.setBackground(KioskDialogViews.roundedBackground(KioskDialogViews.SECONDARY_COLOR));
        // The box has a fixed scaled height of 120, so readings of different lengths do not change
        // the panel's height.
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(120));
        weightParams.topMargin = ScreenHelper.getScaled(24);
        panel.addView(weightView, weightParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        helpButton = KioskDialogViews.button(context, "", false);
        helpButton.setOnClickListener(v -> listener.onScaleOverlayHelp());
        cancelButton = KioskDialogViews.button(context, "", true);
        cancelButton.setOnClickListener(v -> listener.onScaleOverlayCancel());
        // Both buttons have width 0 and weight 1, so they share the row equally after the 16-unit
        // gap to the right of help.
        LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        helpParams.rightMargin = ScreenHelper.getScaled(16);
        buttons.addView(helpButton, helpParams);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = ScreenHelper.getScaled(30);
        panel.addView(buttons, buttonsParams);

        // Captions and a zero reading are set at once, so the panel is never blank before show.
        refreshLanguage();
        setWeight(BigDecimal.ZERO);
    }

    /** The hand scale the product is weighed on. */
    public void setProperties(ScaleDevice scale) {
        this.scale = scale;
    }

    /**
     * Both arguments may be null. A missing product clears the image and the name. A missing or
     * undecodable image sets a null bitmap, which also removes the previous product's picture. A
     * size without a price leaves the price line empty. The weight is reset so the last reading is
     * not shown for the new product.
     */
    public void show(ProductSize size, Product product) {
        byte[] image = product == null ? null : product.getImage();
        productImage.setImageBitmap(image != null && image.length > 0 ? BitmapFactory.decodeByteArray(image, 0, image.length) : null);
        productNameView.setText(product == null ? "" : product.getName());
        BigDecimal price = size != null && size.price != null ? size.price.getPrice() : null;
        priceView.setText(price == null ? "" : ScaleFormatter.formatWeightedPrice(price));
        setWeight(BigDecimal.ZERO);
        setVisibility(VISIBLE);
        bringToFront();
    }

    /** The weight the scale reads now. */
    public void setWeight(BigDecimal weight) {
        // Null reads as zero. The BigDecimal is turned into a double because that is what
        // ScaleFormatter.formatWeightedUnits takes here.
        double value = weight == null ? 0 : weight.doubleValue();
        weightView.setText(ScaleFormatter.formatWeightedUnits(value));
    }

    /**
     * Only the fixed captions are translated. The product name and the price keep the texts set by
     * the last show.
     */
    public void refreshLanguage() {
        titleView.setText(MsgCloud.getMessage("PutProductOnScale"));
        helpButton.setText(MsgCloud.getMessage("Help"));
        cancelButton.setText(MsgCloud.getMessage("Cancel"));
    }
}

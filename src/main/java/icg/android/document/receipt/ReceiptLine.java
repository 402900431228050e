/*
 * Draws one document line inside a receipt view. The layout is chosen by the document kind and is
 * filled from a DocumentLine, an optional ProductSize, the owning Document, the Configuration and
 * a ServiceTypeManager, all handed in through setters before drawing. onDraw sends each kind to
 * one paint method. Each paint method draws a background, the name, optional reference and
 * size/colour rows, quantities and amounts, and then sets the shared pyModifier baseline.
 * drawSerialNumbers, drawModifiers and drawChargesDiscounts each draw rows from that baseline and
 * move it down. Touches toggle the line's selection and notify the parent, and showTip shows a tip
 * that a delayed callback hides after one second.
 */
package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.controls.colorStyle.ColorStyle;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.fonts.CustomTypeFace;
import icg.android.kitchenScreen.KitchenScreenState;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.hioscreen.SaleLineKitchenState;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ScaleFormatter;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Receipt part for a single line whose drawing state is held in fields. The paint methods keep the
 * shared rects and paints in those fields so no per-frame allocation is needed. document,
 * configuration and serviceTypeManager are dereferenced directly by the paint paths that use them,
 * so they must be set before the first draw of those kinds.
 */
public class ReceiptLine extends ReceiptPart {

    /**
     * The line being drawn. While it is null, onDraw paints nothing. onTouchEvent flips its
     * isSelected flag, and every paint method reads that flag to choose between selected and
     * normal fonts and backgrounds.
     */
    private DocumentLine dataContext;
    /**
     * Optional size/colour record for the line, stored together with dataContext by setDataContext
     * and returned by getProductSize. The size/colour rows of the paint methods read its dimension
     * and colour names.
     */
    private ProductSize productSize;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. The paint methods then draw the
     * touched background, and the modifier and charge amount boxes switch to their touched colour.
     */
    private boolean isTouched = false;
    private boolean isLastSelected = false;
    /**
     * Set by showTip together with tipText and cleared by its delayed callback. The order, sale,
     * shrink and labels layouts draw the tip bitmap and text while it is true.
     */
    private boolean isTipVisible=false;
    private String tipText;
    /**
     * Used only when no kitchen state matches a line: it picks the pending colour instead of the
     * default colour for the kitchen-order badge tint.
     */
    private boolean isAndroidHioScreenConfigured = false;

    /**
     * Running text baseline shared between a paint method and the row drawers. The paint method
     * sets where the first sub-row goes. drawSerialNumbers, drawModifiers and drawChargesDiscounts
     * each add one row height after every row, so rows stack in the order the drawers are called.
     */
    private int pyModifier = 0;
    /**
     * Baseline of the shrinkage reason in paintShrinkLine. It is reset to 0 when no reason is
     * drawn, and 0 then tells the modifier start to use the quantity row instead.
     */
    private int pyShrinkageReason = 0;

    /**
     * Owning document. Its header supplies the currency, the tax-included flag, the price list id
     * and the document type id that the layouts branch on.
     */
    private Document document;
    /**
     * mode 1 enables the warehouse and delivery-date row of sale lines. documentKind is the switch
     * key that onDraw uses to pick a paint method.
     */
    private int mode, documentKind;
    /**
     * Expanded lines use taller name boxes and larger offsets. Together with useMobileStyle it
     * also selects the mobile font variants.
     */
    private boolean isExpanded;

    /**
     * Supplies the retail-license flag, the receipt design properties, the POS and shop options
     * and the default scale used when formatting units.
     */
    private Configuration configuration;
    /**
     * Decides which service icon, omnichannel/pickup or take-away, appears at the right of sale
     * and purchase lines.
     */
    private ServiceTypeManager serviceTypeManager;

    /**
     * Kitchen states of the sale lines. getKitchenOrderPaint searches them by line id to tint
     * kitchen-order badges. When it is null, the fallback colour is always used.
     */
    private SaleKitchenState kitchenStates;

    /**
     * Public flag read by showPrice. When it is false, kinds 19, 20 and 21 never use the sale
     * layout.
     */
    public boolean isPriceListValorated;

    /**
     * Reused rectangle. It first holds the padded line area for the background and is then reset
     * in several layouts to the clip box of the name. Later quantity positions read its top or
     * right, so they depend on whether the name box was set.
     */
    private final Rect lineBounds = new Rect();

    /**
     * Defaults to true and is replaced by permission 121 when setUser gets a user. It chooses the
     * sale or the price-less layout for kinds 3 and 11, shapes order lines, and feeds showPrice.
     */
    private boolean showCosts = true;

    /**
     * When true, order lines get a provider row under the name, showing the provider's name or the
     * localized "WithoutProvider" text.
     */
    private boolean isMultiprovider=true;
    /**
     * Derived in setDataContext. When true, a separate size/colour row is drawn, and the split
     * name/size drawing of paintProductNameWithSizeLimitedSpace is skipped.
     */
    private boolean hasSizeAndColor=false;

    /**
     * Copied from ScreenHelper.isMobileScreen only by the two-argument constructor. With the
     * one-argument constructor it stays false.
     */
    boolean useMobileStyle=false;

    /**
     * Passed to the description font of sale lines; set only when the document has a minimum.
     */
    private boolean excludedFromTableMinimum=false;

    /**
     * At most three decimals and no trailing zeros: 2.5 prints "2.5", 3.0 prints "3" and 1.23456
     * prints "1.235".
     */
    private final DecimalFormat unitsFormat = new DecimalFormat("#.###");
    /**
     * Formats the requested delivery date shown on sale lines in mode 1.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private final Rect textBounds = new Rect();//Create an instance out the onDraw(). It avoids to generate a lot of memory garbage
    private final Rect modifierBounds = new Rect(); //avoids to create it again and again when painting modifiers.
    /**
     * Fill paint for the box drawn behind modifier and charge amounts. Its text size and typeface
     * are copied from the amount font before each measure, so the box matches the drawn text.
     */
    private final Paint modifierAmountBoxPaint = new Paint();

    /**
     * Id of the most recent showTip call. The delayed callbacks read it when they run, not when
     * they were posted.
     */
    private UUID currentGuid;
    /**
     * One id per showTip call still waiting for its callback. Each callback removes the oldest
     * entry. It is created only by the two-argument constructor.
     */
    private List<UUID> tooltipStack;

    public ReceiptLine(Context context) {
        super(context);
    }

    /**
     * Main constructor. Besides passing resources to the base part, it fixes the mobile style and
     * creates the tooltip id list that showTip needs.
     */
    public ReceiptLine(Context context, ReceiptResources resources){
        super(context, resources);

        useMobileStyle=ScreenHelper.isMobileScreen;
        tooltipStack = new ArrayList<>();
    }

    public void setLastSelected(boolean isLastSelected) {
        this.isLastSelected = isLastSelected;
        invalidate();
    }

    public boolean hasSizeAndColor() {
        return hasSizeAndColor;
    }

    /**
     * A null user leaves showCosts unchanged. Otherwise showCosts becomes the result of permission
     * 121 for that user.
     */
    public void setUser(User user) {
        if (user != null)
            showCosts = user.hasPermission(121);
    }

    public void setMultiprovider(boolean multiprovider)
    {
        isMultiprovider = multiprovider;
    }

    public DocumentLine getDataContext(){
        return dataContext;
    }

    /**
     * Stores the line and its optional size, and recomputes hasSizeAndColor every time. For
     * example, dimension "M" with an empty colour gives true, while a null productSize gives
     * false.
     */
    public void setDataContext(DocumentLine dataContext, ProductSize productSize) {
        this.dataContext = dataContext;
        this.productSize = productSize;
        // True when either name is non-empty. The size/colour rows rely on this, because they pick
        // between "dimension - colour", the dimension alone or the colour alone.
        hasSizeAndColor = productSize != null && (!productSize.getDimensionValue1Name().isEmpty() || !productSize.getColorName().isEmpty());
    }

    public void setDocument(Document document){
        this.document=document;
    }

    public void setConfiguration(Configuration configuration){
        this.configuration = configuration;
    }
    public void setServiceTypeManager(ServiceTypeManager serviceTypeManager){ this.serviceTypeManager = serviceTypeManager; }

    public void setDocumentKind(int documentKind){
        this.documentKind=documentKind;
    }

    public void setAndroidHioScreenConfigured(boolean isAndroidHioScreenConfigured){
        this.isAndroidHioScreenConfigured = isAndroidHioScreenConfigured;
    }

    public void setKitchenStates(SaleKitchenState kitchenStates)
    {
        this.kitchenStates = kitchenStates;
    }

    public void setExpanded(boolean isExpanded){
        this.isExpanded = isExpanded;
    }

    public void setMode(int mode){
        this.mode=mode;
    }

    public ProductSize getProductSize(){
        return this.productSize;
    }

    public void setExcludedFromTableMinimum(boolean excluded){
        this.excludedFromTableMinimum=excluded;
    }

    /**
     * Dispatches by documentKind. Kinds 3 and 11 use the sale layout when costs are shown,
     * otherwise the price-less purchase layout. 26 uses elaboration, 5 and 24 inventory, 17 order,
     * and 15 labels. 19 uses sale when showPrice holds, otherwise transfer, and 20 and 21 use sale
     * or shrink the same way. Every other kind uses the sale layout.
     */
    @Override
    protected void onDraw(Canvas canvas){
        if (dataContext != null) {
            switch (documentKind){
                case 3:
                case 11:
                    if (showCosts)
                        paintSaleLine(canvas);
                    else
                        paintPurchaseLineWithoutPrice(canvas);

                    break;
                case 26:
                    paintElaborationLine(canvas);
                    break;
                case 5:
                case 24:
                    paintInventoryLine(canvas);
                    break;
                case 19:
                    if(showPrice())
                        paintSaleLine(canvas);
                    else
                        paintTransferLine(canvas);

                    break;
                case 17:
                    paintOrderLine(canvas);
                    break;
                case 15:
                    paintLabelsLine(canvas);
                    break;
                case 20:
                case 21:
                    if(showPrice())
                        paintSaleLine(canvas);
                    else
                        paintShrinkLine(canvas);

                    break;
                default:
                    paintSaleLine(canvas);
            }
        }
    }

    /**
     * True only when the price list is valorated and either costs are visible or the header has a
     * non-zero priceListId. For example, with showCosts false and priceListId 0 it returns false,
     * so a kind 19 line falls back to the transfer layout.
     */
    private boolean showPrice()
    {
        return isPriceListValorated && (showCosts || document.getHeader().priceListId != 0);
    }

    /*********************
     * Paints an order line
     * @param g
     */
    private void paintOrderLine(Canvas g){

        // Order layout. It draws the background, then either a right-aligned quantity when costs
        // are hidden or a wrapped name when they are shown. Below come the reference and
        // size/colour row, the provider row, the units × price row with discount and amount, then
        // sub-rows and the aggregate discount.
        boolean selected = getDataContext().isSelected;

        // Padded line area: 2 scaled pixels in from each side and 1 from top and bottom, shifted
        // right by the inherited leftMargin. Selection takes precedence over the touched
        // background.
        lineBounds.set(leftMargin + getBounds().left + ScreenHelper.getScaled(2), getBounds().top + ScreenHelper.getScaled(1), leftMargin + getBounds().right - ScreenHelper.getScaled(2), getBounds().bottom - ScreenHelper.getScaled(1));
        if (selected) {
            ShapeDrawable selectedBg = resources.getSelectedBackground();
            selectedBg.setBounds(lineBounds);
            selectedBg.draw(g);
        }else if(isTouched) {
            ShapeDrawable touchedBg = resources.getTouchedBackground();
            touchedBg.setBounds(lineBounds);
            touchedBg.draw(g);
        }

        // wQty stays 0 when costs are shown, so the name then gets the full 90 % width in the
        // availability check below.
        int py = 0, wQty = 0;
        // With costs hidden, the only quantity shown is this number, placed at the top right of
        // the first row.
        if (!showCosts) {

            boolean positiveAmount = getDataContext().getNetAmount().doubleValue() >= 0;
            TextPaint qtyFont;
            if(useMobileStyle && isExpanded) {
                qtyFont = resources.getUnitsFontForMobile(selected, positiveAmount);
            } else {
                qtyFont = resources.getUnitsFont(selected, positiveAmount);
            }

            qtyFont.setTextAlign(Paint.Align.RIGHT);
            // Right alignment makes pxQty the right end of the text, 16 scaled pixels inside the
            // line's right edge.
            int pxQty = lineBounds.right - ScreenHelper.getScaled(16);
            // In landscape the baseline is an absolute 22 scaled pixels. In portrait it is 40 or
            // 35 scaled below the line top, depending on isExpanded.
            py = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(22) : lineBounds.top + (isExpanded ? ScreenHelper.getScaled(40) : ScreenHelper.getScaled(35));
            wQty =  (int) qtyFont.measureText(this.unitsFormat.format(this.dataContext.getUnits()));
            g.drawText(this.unitsFormat.format(this.dataContext.getUnits()), pxQty, py, qtyFont);
        }

        // Product-name block. It is drawn only when the line has a product name, and it uses the
        // combined product-and-size text.
        if (getDataContext().getProductName() != null) {
            String sizeName = getDataContext().getProductSizeName();

            TextPaint descriptionFont;
            if(useMobileStyle && isExpanded) {
                descriptionFont = resources.getDescriptionFontForMobile(selected);
            } else {
                descriptionFont = resources.getDescriptionFont(selected);
            }

            int margin = 0;

            // The right margin of the name box leaves 80 scaled pixels for the top-right quantity
            // when costs are hidden, and 20 otherwise.
            if (!showCosts)
                margin = ScreenHelper.getScaled(80);
            else
                margin = ScreenHelper.getScaled(20);

            // Top offset of the name box inside the line. It is 9 in landscape, 10 when expanded,
            // and otherwise 14 with costs shown or 9 without, all scaled.
            if (ScreenHelper.isHorizontal)
                py = ScreenHelper.getScaled(9);
            else if (isExpanded)
                py = (ScreenHelper.getScaled(10));
            else if(showCosts)
                py = ScreenHelper.getScaled(14);
            else
                py = ScreenHelper.getScaled(9);

            // Name box: 10 scaled pixels right of the line's left edge, ending margin pixels
            // before its right edge, and 40 scaled pixels tall.
            textBounds.set(lineBounds.left + ScreenHelper.getScaled(10),lineBounds.top + py,lineBounds.right - margin,lineBounds.top + py + ScreenHelper.getScaled(40));
            int textWidth = textBounds.width();
            // 90 % of the view width minus the quantity's width. For example, a width of 600 and
            // wQty 40 give 500.
            int availableWidthForText = ((int) (getWidth() * 0.9f)) - wQty;
            // The name and size are drawn as two separately ellipsized parts when the line has a
            // size name, the combined text is wider than the space, and no size/colour row
            // replaces it. The baseline matches the row used by the other two branches.
            if(getDataContext().getSizeName()!=null && !getDataContext().getSizeName().isEmpty() && descriptionFont.measureText(sizeName)>availableWidthForText && !hasSizeAndColor) {
                paintProductNameWithSizeLimitedSpace(g, textBounds.right, textBounds.left, showCosts ? lineBounds.top+ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 25 : 35) : (ScreenHelper.isHorizontal ?  ScreenHelper.getScaled(22) : lineBounds.top + (isExpanded ? ScreenHelper.getScaled(40) : ScreenHelper.getScaled(35))), descriptionFont);
            }else if (showCosts) {
                // With costs shown, the name is wrapped by a StaticLayout and clipped to the name
                // box. The translate makes the layout start at the box's top-left, and restore
                // undoes both the clip and the translate.
                if(textWidth > 0 ) {
                    g.save();
                    g.clipRect(textBounds);

                    // The text is shortened by cutLargeStringProductNameIfNecessary before
                    // wrapping, so very long names end in "..." within the first lines.
                    StaticLayout layout = new StaticLayout(cutLargeStringProductNameIfNecessary(sizeName), descriptionFont, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
                    g.translate(textBounds.left, textBounds.top);
                    layout.draw(g);
                    g.restore();
                }
            }else{
                // With costs hidden, the name is a single line ellipsized at the end to the
                // available width, on the same baseline as the quantity.
                g.drawText(TextUtils.ellipsize(sizeName, descriptionFont,availableWidthForText, TextUtils.TruncateAt.END).toString(), textBounds.left,  ScreenHelper.isHorizontal ?  ScreenHelper.getScaled(22) : lineBounds.top + (isExpanded ? ScreenHelper.getScaled(40) : ScreenHelper.getScaled(35)), descriptionFont);
            }
        }

        // Baseline of the first row under the name: 48 scaled in landscape, and 70 or 67 scaled in
        // portrait.
        py = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(48) : ScreenHelper.getScaled(isExpanded ? 70 : 67);
        int x = lineBounds.left + ScreenHelper.getScaled(10);

        // Paint Product Reference
        String reference = null;
        // For retail licenses, the reference is the product reference when design property 30 is
        // set and that reference is non-empty, otherwise the barcode. A null or empty result draws
        // nothing.
        if(this.configuration.isRetailLicense()) {
            if (this.configuration.getShopReceiptDesign().hasProperty(30) && this.dataContext.productReference != null && !this.dataContext.productReference.isEmpty())
                reference = this.dataContext.productReference;
            else
                reference = this.dataContext.productBarcode;

            if (reference != null && !reference.isEmpty()) {
                TextPaint referenceFont = resources.getDescriptionFont(selected);
                referenceFont.setColor(Color.GRAY);
                referenceFont.setTextSize(ScreenHelper.getScaled(18));
                g.drawText(reference, x, py, referenceFont);
            }
        }

        // Paint Size and color
        if(hasSizeAndColor){
            String sizeAndColor;
            // Builds the size/colour text. For example, dimension "M" and colour "Red" give "M -
            // Red". If only one of them is set, that one is shown alone.
            if(!productSize.getDimensionValue1Name().isEmpty() && !productSize.getColorName().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name()+ " - "+productSize.getColorName();
            else if(!productSize.getDimensionValue1Name().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name();
            else
                sizeAndColor = productSize.getColorName();

            TextPaint sizeAndColorFont = resources.getDescriptionFont(selected);
            // Font size is 30 for expanded mobile lines, 24 for other mobile lines and 18
            // elsewhere, before scaling.
            int fontSize = useMobileStyle ? (isExpanded ? 30 : 24) : 18;
            sizeAndColorFont.setTextSize(ScreenHelper.getScaled(fontSize));
            float pxSize = ScreenHelper.getScaled(10);
            if (ScreenHelper.isHorizontal)
                g.drawText(sizeAndColor, pxSize, py - ScreenHelper.getScaled(4), sizeAndColorFont);
            else {
                g.drawText(sizeAndColor, pxSize, py, sizeAndColorFont);
            }
        }

        // Set height for product reference and product size and color section
        if((reference!=null && !reference.isEmpty()) || hasSizeAndColor)
            py += ScreenHelper.isHorizontal ? ScreenHelper.getScaled(26) : ScreenHelper.getScaled(33);

        // Provider row. The colour is chosen first by selection, then by whether the line has a
        // provider, so lines without a provider stand out. The row then advances py by 26 or 33
        // scaled.
        if (isMultiprovider){
            TextPaint lineFont = resources.getDescriptionFont(selected);
            lineFont.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.getScaled(18) : (useMobileStyle && isExpanded ? ScreenHelper.getScaled(30) : ScreenHelper.getScaled(26)));
            // A line without a provider shows the localized "WithoutProvider" message instead of a
            // name.
            String title = this.dataContext.provider != null ? this.dataContext.provider.getName() : MsgCloud.getMessage("WithoutProvider");

            int color;
            if (selected)
                color = 0xffeeeeee;
            else if (this.dataContext.provider != null)
                color = 0xff666666;
            else
                color = 0xffb54b4b;

            lineFont.setColor(color);

            g.drawText(title, x, py, lineFont);
            py += ScreenHelper.isHorizontal ? ScreenHelper.getScaled(26) : ScreenHelper.getScaled(33);
        }

        // Without the provider row a smaller gap is added, so the units × price row still sits
        // below the reference area.
        if(!isMultiprovider)
            py+=ScreenHelper.isHorizontal ? ScreenHelper.getScaled(10) : ScreenHelper.getScaled(20);

        // The sign of the net amount picks the positive or negative variant of the units and
        // amount fonts.
        boolean positiveAmount = getDataContext().getNetAmount().doubleValue() >= 0;
        // x of the discount column, measured from leftMargin: 150 scaled in landscape, and 330
        // expanded or 190 otherwise in portrait.
        int w =  ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : (isExpanded ? 330: 190));

        int px = leftMargin + w;
        if (showCosts) {

            // The units × price row is skipped only for order-template lines whose units and price
            // are both zero. For example, a template line of 0 × 0.00 shows no row, while a
            // template line with 2 units does.
            if (!getDataContext().isOrderTemplate || this.dataContext.getUnits() != (double) 0 || this.dataContext.getPrice().compareTo(BigDecimal.ZERO)!= 0) {
                String price = StringUtils.formatPrice(this.dataContext.getPrice(), document.getHeader().getCurrency());
                String cadena = this.unitsFormat.format(this.dataContext.getUnits()) + " x " + price;
                g.drawText(cadena, leftMargin + ScreenHelper.getScaled(10), py, resources.getUnitsFont(selected, positiveAmount));
            }

            // The discount appears in this row only when the line has discounts and no priced
            // modifiers. With priced modifiers it is drawn as a separate row after them.
            if (getDataContext().lineHasDiscounts() && !getDataContext().hasModifiersWithPrices() && showCosts) {
                String ajuste;
                // An amount discount is negated for non-negative units, so a 1.50 discount on 2
                // units shows as negative. For negative units it is passed as is, and any minus is
                // stripped and replaced with "+".
                if (getDataContext().isDiscountByAmount) {
                    ajuste = DecimalUtils.getAmountAsString(document.getHeader().isTaxIncluded ? getDataContext().getUnits() >= 0 ? getDataContext().getDiscountAmountWithTaxes().negate() : getDataContext().getDiscountAmountWithTaxes() :
                                    getDataContext().getUnits() >= 0 ? getDataContext().getDiscountAmount().negate() : getDataContext().getDiscountAmount()
                            , document.getHeader().getCurrency().decimalCount, document.getHeader().getCurrency().getInitials(), document.getHeader().getCurrency().initialsBefore);
                    if (getDataContext().getUnits() < 0) {
                        ajuste = "+" + ajuste.replace("-", "");
                    }
                } else
                    ajuste = getDataContext().getFieldAsString(document.getHeader().isTaxIncluded ? 14 : 5);
                g.drawText(ajuste, px, py, resources.getUnitsFont(selected, positiveAmount));
            }

            // Importe
            BigDecimal baseImporte;
            // The displayed amount is the net amount when the header includes taxes, otherwise the
            // base amount.
            if (document.getHeader().isTaxIncluded)
                baseImporte = getDataContext().getNetAmount();
            else
                baseImporte = getDataContext().getBaseAmount();

            // Menu lines with more than one tax recompute the amount as price × units minus the
            // discount. For example, price 10 and 2 units with 10 % give 20 − 20×10/100 = 18, and
            // an amount discount of 3 gives 17. The percentage step rounds to 6 decimals, half up.
            if(getDataContext().isMenu && getDataContext().getTaxes().size() > 1) {
                baseImporte = getDataContext().getPrice().multiply(BigDecimal.valueOf(getDataContext().getUnits()));
                if (getDataContext().isDiscountByAmount) {
                    if (getDataContext().getDiscountAmount().compareTo(BigDecimal.ZERO) != 0){
                        baseImporte = baseImporte.subtract(getDataContext().getDiscountAmount());
                    }
                } else if (getDataContext().discount != 0) {
                    // The percentage discount is applied as base × discount / 100 and subtracted
                    // from the base.
                    baseImporte = baseImporte.subtract((
                            baseImporte.multiply((new BigDecimal(getDataContext().discount)))).divide(new BigDecimal("100"),6, RoundingMode.HALF_UP));
                }
            }

            // With discounts and priced modifiers, the line's discount is added back, so this row
            // shows the gross amount. The aggregate discount is then drawn after the modifiers.
            if (getDataContext().lineHasDiscounts() && getDataContext().hasModifiersWithPrices()) {
                if (document.getHeader().isTaxIncluded)
                    baseImporte = baseImporte.add(getDataContext().getDiscountAmountWithTaxes());
                else
                    baseImporte = baseImporte.add(getDataContext().getDiscountAmount());

                // Order-template lines whose amount is zero show no amount. Every other line shows
                // it right-aligned at the line's right edge.
                if (!getDataContext().isOrderTemplate || baseImporte.compareTo(BigDecimal.ZERO) != 0) {
                    String importe = ScaleFormatter.formatAmount(baseImporte);
                    g.drawText(importe, leftMargin + getBounds().right - ScreenHelper.getScaled(10), py, resources.getAmountFont(selected, positiveAmount));
                }
            } else {
                if(!getDataContext().isOrderTemplate || baseImporte.compareTo(BigDecimal.ZERO) != 0) {
                    String importe = ScaleFormatter.formatAmount(baseImporte);
                    g.drawText(importe, leftMargin + getBounds().right - ScreenHelper.getScaled(10), py, useMobileStyle && isExpanded ? resources.getAmountFontForMobile(selected, positiveAmount) : resources.getAmountFont(selected, positiveAmount));
                }
            }
        }

        // The tip bitmap sits 5 scaled pixels above and left of the line corner. Its text goes at
        // (30, 24) in landscape or (47, 38) in portrait, scaled.
        if (isTipVisible) {
            drawScaledBitmap(g, resources.getTipBitmap(), getBounds().left - ScreenHelper.getScaled(5), getBounds().top - ScreenHelper.getScaled(5), null);
            int x0 = 30;
            int y0 = 24;

            if (!ScreenHelper.isHorizontal) {
                x0 = 47;
                y0 = 38;
            }
            g.drawText(tipText, leftMargin + getBounds().left + ScreenHelper.getScaled(x0), getBounds().top + ScreenHelper.getScaled(y0), resources.getTipFont());
        }

        // Moves py below the amount row. pyModifier then starts there, and the serial numbers,
        // modifiers and charges below stack downward from it in that order.
        py += ScreenHelper.isHorizontal ? ScreenHelper.getScaled(showCosts ? 25 : 10) : (useMobileStyle && isExpanded? ScreenHelper.getScaled(40) : ((int) resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(6));
        pyModifier = py;

        // Each drawer advances pyModifier, so calling them in this order keeps serial numbers
        // above modifiers and modifiers above charges.
        if(!this.dataContext.getLineSerialNumbers().isEmpty()){
            drawSerialNumbers(g,this.dataContext,selected);
        }

        if(!this.dataContext.getModifiers().isEmpty())
            drawModifiers(g,this.dataContext, 0, selected, true);

        if(!this.dataContext.getChargesDiscounts().isEmpty()) {
            drawChargesDiscounts(g, this.dataContext, 0, selected, true);
        }

        // Aggregate discount row, drawn at the baseline left after all sub-rows: the percentage
        // text in the discount column and the negated total on the right.
        if (getDataContext().lineHasDiscounts() && getDataContext().hasModifiersWithPrices()){
            g.drawText(getDataContext().getFieldAsString(document.getHeader().isTaxIncluded ? 14 : 5), px, pyModifier, resources.getUnitsFont(selected, positiveAmount));
            g.drawText("-" + ScaleFormatter.formatAmount(document.getHeader().isTaxIncluded ? getDataContext().getAggregateDiscountWithTaxes() : getDataContext().getAggregateDiscount()),leftMargin + getBounds().right - ScreenHelper.getScaled(10),pyModifier, resources.getAmountFont(selected, positiveAmount));
        }

        // The separator is drawn near the bottom edge only for unselected lines.
        if (!selected)
            g.drawLine(leftMargin + getBounds().left + ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(2), leftMargin + getBounds().right - ScreenHelper.getScaled(10), getBounds().bottom - ScreenHelper.getScaled(2), resources.getLineSeparatorPaint());
    }

    /**
     * Layout for kinds 3 and 11 when costs are hidden. It draws status icons at the right, an
     * optional kitchen-order badge, the wrapped name, and the quantity right-aligned beside the
     * icons. Then come the reference and size/colour rows, and serial numbers and modifiers
     * stacked from pyModifier. Modifiers are drawn with their amounts, since true is passed for
     * pintaImportes.
     */
    private void paintPurchaseLineWithoutPrice(Canvas g){

        boolean selected = getDataContext().isSelected;
        lineBounds.set(leftMargin + getBounds().left + ScreenHelper.getScaled(2), getBounds().top + ScreenHelper.getScaled(1), leftMargin + getBounds().right - ScreenHelper.getScaled(2), getBounds().bottom - ScreenHelper.getScaled(1));
        if (selected) {
            ShapeDrawable selectedBg = resources.getSelectedBackground();
            selectedBg.setBounds(lineBounds);
            selectedBg.draw(g);
        }else if(isTouched) {
            ShapeDrawable touchedBg = resources.getTouchedBackground();
            touchedBg.setBounds(lineBounds);
            touchedBg.draw(g);
        }

        // Width of one icon slot from the right edge: 30 scaled in landscape or 50 in portrait.
        int shift = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 50);
        boolean mustDisplayIcon = false;

        // A returned line shows its icon in the rightmost slot and doubles shift. The service icon
        // then lands one slot further left, for example at right − 100 instead of right − 50 in
        // portrait.
        if (getDataContext().isReturned()) {
            drawScaledBitmap(g, resources.getReturnBitmap(), leftMargin + getBounds().right - shift, getBounds().top + ScreenHelper.getScaled(9),null);
            mustDisplayIcon = true;

            // Doubling works because shift still equals one slot width at this point.
            shift+= shift;
        }

        // Omnichannel lines show the omnichannel bitmap when serviceTypeId is 6 and the take-away
        // bitmap otherwise. Other take-away lines show the take-away bitmap.
        if (serviceTypeManager.isOmnichannel(getDataContext())) {
            Bitmap pickup = getDataContext().serviceTypeId == 6 ? resources.getOmniChannelBitmap(): resources.getTakeAwayBitmap();
            drawScaledBitmap(g, pickup, leftMargin + getBounds().right - shift, getBounds().top + ScreenHelper.getScaled(9),null);
            mustDisplayIcon = true;
        } else if (serviceTypeManager.isTakeAway(getDataContext())) {
            Bitmap takeAway = resources.getTakeAwayBitmap();
            drawScaledBitmap(g, takeAway, leftMargin + getBounds().right - shift, getBounds().top + ScreenHelper.getScaled(9),null);
            mustDisplayIcon = true;
        }

        int x = ScreenHelper.getScaled(10);
        // Non-menu lines with a kitchen order draw a numbered badge at the left, tinted by
        // getKitchenOrderPaint for the line's kitchen state.
        if(!getDataContext().isMenu && getDataContext().kitchenOrder>0) {
            int posY = resources.getKitchenOrderTop();
            drawScaledBitmap(g, resources.getKitchenOrderBitmap(getDataContext().kitchenOrder), ScreenHelper.getScaled(10), getBounds().top + posY, getKitchenOrderPaint(getDataContext().lineId));
            g.drawText(String.valueOf(getDataContext().kitchenOrder), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 14 : 18), getBounds().top + posY + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 13 : 25), resources.getKitchenOrderFont());
            // Moves the name start right by 20 or 36 scaled pixels so it begins after the badge.
            x += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 36);
        }

        int shiftTest=0;
        if (getDataContext().getProductName() != null) {
            String sizeName = getDataContext().getProductSizeName();

            TextPaint paint;
            if(useMobileStyle && isExpanded)
                paint = resources.getDescriptionFontForMobile(selected);
            else
                paint = resources.getDescriptionFont(selected);

            int height = ScreenHelper.getScaled(30);

            // When any icon was drawn, the name clip ends shift plus 5 scaled pixels before the
            // right edge, so the name does not run under the icons.
            if (mustDisplayIcon)
                shiftTest = shift + ScreenHelper.getScaled(5);
            if(!ScreenHelper.isHorizontal && isExpanded)
                height=ScreenHelper.getScaled(50);

            // lineBounds becomes the name's clip box, 30 scaled pixels tall, or 50 in expanded
            // portrait lines.
            lineBounds.set(x, getBounds().top + ScreenHelper.getScaled(9), leftMargin + getBounds().right - shiftTest, getBounds().top + ScreenHelper.getScaled(9) + height);

            int availableWidthForText = (int) (getWidth()*0.8f);
            // Same split test as the other layouts, against 80 % of the view width, with the
            // baseline chosen to match the wrapped text's first line.
            if(getDataContext().getSizeName()!=null && !getDataContext().getSizeName().isEmpty() && paint.measureText(sizeName)>availableWidthForText && !hasSizeAndColor) {
                paintProductNameWithSizeLimitedSpace(g, availableWidthForText, x, getBounds().top+ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : (isExpanded ? 43 : 35)), paint);
            }else {
                g.save();
                g.clipRect(lineBounds);
                SceneTextFont font = new SceneTextFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(23), 0xff555555, Layout.Alignment.ALIGN_NORMAL, true);

                // The wrap width comes from the canvas width minus 40 or 70 scaled pixels. The
                // clip box, not the wrap width, limits what is seen on the right.
                int textWidth = ScreenHelper.isHorizontal ? g.getWidth() - ScreenHelper.getScaled(40) : g.getWidth() - ScreenHelper.getScaled(70);
                if (textWidth > 0) {
                    StaticLayout layout = new StaticLayout(cutLargeStringProductNameIfNecessary(sizeName), paint, textWidth, Layout.Alignment.ALIGN_NORMAL, font.getSpacing(), 0, false);
                    g.translate(x, getBounds().top + ScreenHelper.getScaled(9));
                    layout.draw(g);
                }
                g.restore();
            }
        }

        int py = 0;
        boolean positiveAmount = getDataContext().getNetAmount().doubleValue() >= 0;

        TextPaint qtyFont;
        if(useMobileStyle && isExpanded) {
            qtyFont = resources.getUnitsFontForMobile(selected, positiveAmount);
        } else {
            qtyFont = resources.getUnitsFont(selected, positiveAmount);
        }

        qtyFont.setTextAlign(Paint.Align.RIGHT);
        // The quantity's right end sits 10 scaled pixels left of the icon reserve. shiftTest is 0
        // when no icon or name was drawn.
        int pxQty = leftMargin + getBounds().right - shiftTest - ScreenHelper.getScaled(10);
        // The quantity follows lineBounds.top, which is the name box top when a name was drawn and
        // the padded line top otherwise.
        int pyQty = lineBounds.top + ScreenHelper.getScaled(20);
        g.drawText(unitsFormat.format(dataContext.getUnits()), pxQty, pyQty, qtyFont);

        // Baseline under the name: 30 scaled in landscape, or the description, units and gap
        // heights added up in portrait.
        if(ScreenHelper.isHorizontal) {
            py += ScreenHelper.getScaled(30);
        }
        else{
            py+=resources.getDescriptionFont(selected).getTextSize() + ScreenHelper.getScaled(23) + resources.getUnitsFont(selected, true).getTextSize();
        }

        String reference = null;
        // Reference choice as in the order layout. Here it is drawn a little above py, because py
        // already sits at the bottom of that row.
        if(this.configuration.isRetailLicense()) {
            if (this.configuration.getShopReceiptDesign().hasProperty(30) && this.dataContext.productReference != null && !this.dataContext.productReference.isEmpty())
                reference = this.dataContext.productReference;
            else
                reference = this.dataContext.productBarcode;

            if (reference != null && !reference.isEmpty()) {
                TextPaint referenceFont = resources.getDescriptionFont(selected);
                referenceFont.setColor(Color.GRAY);
                referenceFont.setTextSize(ScreenHelper.getScaled(18));
                if(ScreenHelper.isHorizontal)
                    g.drawText(reference, x, py-ScreenHelper.getScaled(4), referenceFont);
                else
                    g.drawText(reference, x, py-ScreenHelper.getScaled(14), referenceFont);
            }
        }

        if(hasSizeAndColor){
            String sizeAndColor;
            if(!productSize.getDimensionValue1Name().isEmpty() && !productSize.getColorName().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name()+ " - "+productSize.getColorName();
            else if(!productSize.getDimensionValue1Name().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name();
            else
                sizeAndColor = productSize.getColorName();

            TextPaint sizeAndColorFont = resources.getDescriptionFont(selected);
            int fontSize = useMobileStyle ? (isExpanded ? 30 : 24) : 18;
            sizeAndColorFont.setTextSize(ScreenHelper.getScaled(fontSize));
            float w = sizeAndColorFont.measureText(sizeAndColor);
            float pxSize = leftMargin + getBounds().right - w - ScreenHelper.getScaled(10);
            if (ScreenHelper.isHorizontal)
                g.drawText(sizeAndColor, pxSize, py + ScreenHelper.getScaled(20), sizeAndColorFont);
            else {
                g.drawText(sizeAndColor, pxSize, py-ScreenHelper.getScaled(14), sizeAndColorFont);
            }
        }
        if((reference!=null && !reference.isEmpty()) || hasSizeAndColor)
            py += ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(20);

        // First sub-row baseline: 28 scaled below py in landscape, or one amount-font height plus
        // 6 in portrait.
        if (ScreenHelper.isHorizontal)
            pyModifier = py + ScreenHelper.getScaled(28);
        else
            pyModifier = py + ((int)resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(6);

        if(!this.dataContext.getLineSerialNumbers().isEmpty()){
            drawSerialNumbers(g,this.dataContext,selected);
        }
        // No charges or aggregate discount are drawn in this layout, only serial numbers and
        // modifiers.
        if(!this.dataContext.getModifiers().isEmpty())
            drawModifiers(g,this.dataContext, 0, selected, true);

        if (!selected)
            g.drawLine(leftMargin + getBounds().left + ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(4), leftMargin + getBounds().right - ScreenHelper.getScaled(10), getBounds().bottom - ScreenHelper.getScaled(4), resources.getLineSeparatorPaint());
    }

    /**
     * Draws name and size as two one-line parts inside availableWidthForText: 60 % for the name
     * starting at px and 40 % for the size starting right after it. For example, 500 pixels give
     * 300 for "Shirt" at px and 200 for "Large" at px + 300.
     */
    private void paintProductNameWithSizeLimitedSpace(Canvas g, int availableWidthForText, int px, int py, TextPaint paint){
        int descriptionWidth = (int) (availableWidthForText*0.6f);
        // Every occurrence of a space followed by the size name is removed, so "Shirt Large" with
        // size "Large" becomes "Shirt".
        String descriptionText = dataContext.getProductName().replace(" " + dataContext.getSizeName(), "");
        String cutProductName = TextUtils.ellipsize(descriptionText, paint,descriptionWidth, TextUtils.TruncateAt.END).toString();
        g.drawText(cutProductName, px, py, paint);

        // The size part gets the remaining 40 %, so the two parts together never exceed the given
        // width.
        int descriptionSizeWidth = (int) (availableWidthForText*0.4f);
        String cutSizeName = TextUtils.ellipsize(dataContext.getSizeName(), paint, descriptionSizeWidth, TextUtils.TruncateAt.END).toString();
        g.drawText(cutSizeName, descriptionWidth + px, py, paint);
    }

    /**
     * Default layout, also used for costed and valorated kinds. It draws the background, the
     * return or delivery icon and the service icon at the right, a kitchen badge, the name, and
     * optional seller, warehouse/date, shrinkage, reference and size/colour rows. Then comes units
     * × price with discount and amount, and finally sub-rows and the aggregate discount.
     */
    private void paintSaleLine(Canvas g){

        boolean selected = getDataContext().isSelected;
        lineBounds.set(leftMargin + getBounds().left + ScreenHelper.getScaled(2), getBounds().top + ScreenHelper.getScaled(1), leftMargin + getBounds().right - ScreenHelper.getScaled(2), getBounds().bottom - ScreenHelper.getScaled(1));
        // A pending delivery counts only for lines with positive units.
        boolean deliveryPending = getDataContext().isDeliveryPending() && getDataContext().getUnits() > 0;

        if (selected) {
            ShapeDrawable selectedBg = resources.getSelectedBackground();
            selectedBg.setBounds(lineBounds);
            selectedBg.draw(g);
        }else if(isTouched) {
            ShapeDrawable touchedBg = resources.getTouchedBackground();
            touchedBg.setBounds(lineBounds);
            touchedBg.draw(g);
        }

        int shift = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 50);
        boolean mustDisplayIcon=false;

        // The returned icon wins over the delivery-pending icon, so at most one of them occupies
        // the rightmost slot. Either one doubles shift for the service icon.
        if (getDataContext().isReturned()) {
            drawScaledBitmap(g, resources.getReturnBitmap(), leftMargin + getBounds().right - shift, getBounds().top + ScreenHelper.getScaled(9),null);
            mustDisplayIcon = true;

            shift+=shift;
        } else if (deliveryPending) {
            drawScaledBitmap(g, resources.getDeliveryPendingBitmap(), leftMargin + getBounds().right - shift, getBounds().top + ScreenHelper.getScaled(9),null);
            mustDisplayIcon = true;

            shift+=shift;
        }

        if (serviceTypeManager.isOmnichannel(getDataContext())) {
            // isPickup decides between the omnichannel and take-away bitmaps for omnichannel
            // lines.
            Bitmap pickup = serviceTypeManager.isPickup(getDataContext().serviceTypeId) ? resources.getOmniChannelBitmap(): resources.getTakeAwayBitmap();
            drawScaledBitmap(g, pickup, leftMargin + getBounds().right - shift, getBounds().top + ScreenHelper.getScaled(9),null);
            mustDisplayIcon = true;
        } else if (serviceTypeManager.isTakeAway(getDataContext())) {
            Bitmap takeAway = resources.getTakeAwayBitmap();
            drawScaledBitmap(g, takeAway, leftMargin + getBounds().right - shift, getBounds().top + ScreenHelper.getScaled(9),null);
            mustDisplayIcon = true;
        }

        int x = ScreenHelper.getScaled(10);
        if(!getDataContext().isMenu && getDataContext().kitchenOrder>0) {
            int posY = resources.getKitchenOrderTop();
            drawScaledBitmap(g, resources.getKitchenOrderBitmap(getDataContext().kitchenOrder), ScreenHelper.getScaled(10), getBounds().top + posY, getKitchenOrderPaint(getDataContext().lineId));
            g.drawText(String.valueOf(getDataContext().kitchenOrder), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 14 : 18), getBounds().top + posY + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 13 : 25), resources.getKitchenOrderFont());
            x += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 36);
        }

        if (getDataContext().getProductName() != null) {
            String sizeName = getDataContext().getProductSizeName();

            TextPaint paint;
            // This font variant also receives the table-minimum exclusion flag.
            paint = resources.getDescriptionFont(selected, excludedFromTableMinimum);

            int height = ScreenHelper.getScaled(30);
            int shiftTest=0;

            if (mustDisplayIcon)
                shiftTest = shift + ScreenHelper.getScaled(5);
            if(!ScreenHelper.isHorizontal && isExpanded)
                height=ScreenHelper.getScaled(50);

            SceneTextFont font = new SceneTextFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(23), 0xff555555, Layout.Alignment.ALIGN_NORMAL, true);
            // Width for the name: the right edge minus one or two icon slots, the start x and 23
            // scaled pixels. For example, right 600, shift 50, x 10 and a leftMargin of 0 give 600
            // − 50 − 10 − 23 = 517. shift is subtracted even when no icon was drawn.
            int descriptionWidth = leftMargin + getBounds().right - shift - x - ScreenHelper.getScaled(23);
            if(getDataContext().getSizeName()!=null && !getDataContext().getSizeName().isEmpty() && paint.measureText(sizeName)>descriptionWidth && !hasSizeAndColor) {
                paintProductNameWithSizeLimitedSpace(g, descriptionWidth, x, ScreenHelper.isHorizontal ? getBounds().top+ScreenHelper.getScaled(30): (getBounds().top+ScreenHelper.getScaled(40)), paint);
            }else {
                // Clip box for the wrapped name. shiftTest is non-zero only when an icon was
                // drawn.
                lineBounds.set(x, getBounds().top + ScreenHelper.getScaled(9), leftMargin + getBounds().right - shiftTest, getBounds().top + ScreenHelper.getScaled(9) + height);

                g.save();
                g.clipRect(lineBounds);

                // Wrap width from the canvas width minus 40 or 70 scaled pixels. The layout is
                // skipped when that width is not positive.
                int textWidth = ScreenHelper.isHorizontal ? g.getWidth() - ScreenHelper.getScaled(40) : g.getWidth() - ScreenHelper.getScaled(70);

                if (textWidth > 0) {
                    StaticLayout layout = new StaticLayout(cutLargeStringProductNameIfNecessary(sizeName), paint, textWidth, Layout.Alignment.ALIGN_NORMAL, font.getSpacing(), 0, false);
                    g.translate(x, getBounds().top + ScreenHelper.getScaled(9));
                    layout.draw(g);
                }
                g.restore();
            }
        }

        // Baseline of the first optional row. In landscape it is 57 scaled. In portrait it is the
        // description font size, a gap of 23 or 20 scaled, and the units font size.
        int py =0;
        if (ScreenHelper.isHorizontal)
            py = ScreenHelper.getScaled(57);
        else
            py+=resources.getDescriptionFont(selected).getTextSize()+(isExpanded? ScreenHelper.getScaled(23) :ScreenHelper.getScaled(20))+resources.getUnitsFont(selected, true).getTextSize();

        int ml = ScreenHelper.getScaled(10);
        boolean addedSpace = false;
        String shopLeftText = "";

        //Seller name
        if (configuration.getPosTypeConfiguration().showSellerLines && getDataContext().sellerName != null && !getDataContext().sellerName.isEmpty()){
            String name = String.format("[ %s ]", getDataContext().sellerName);
            TextPaint nameFont = resources.getSellerNameFont(selected);
            g.drawText(name, ml, py-ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 7 : 12), nameFont);

            py += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 28);
        }

        //Warehouse
        if (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && mode == 1 && !getDataContext().getWarehouseName().isEmpty() && document != null && !document.areAllLinesWithSameHeaderWarehouse()) {
            String name;

            // The destination warehouse is preferred when the line has one.
            if(!getDataContext().getDestinationWarehouseName().isEmpty())
                name = String.format("[ %s ]", getDataContext().getDestinationWarehouseName());
            else
                name = String.format("[ %s ]", getDataContext().getWarehouseName());

            TextPaint warehouseNameFont = resources.getSellerNameFont(selected);
            // Remembers the warehouse text, so the delivery date on the same row starts after it.
            shopLeftText = name;
            g.drawText(name, ml, py - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 7 : 12), warehouseNameFont);

            addedSpace = true;
        }
        //Delivery date
        if(configuration.getShopConfiguration().requestedDeliveryDate && mode == 1 && getDataContext().getDeliveryDate() != null) {
            String name = dateFormat.format(getDataContext().getDeliveryDate());
            TextPaint dateFont = resources.getSellerNameFont(selected);
            // The date starts at the left margin, or after the warehouse text plus a gap. For
            // example, margin 10 and text 120 wide give x = 10 + 120 + 10 = 140.
            int dateX = shopLeftText.isEmpty() ? ml : ml + (int) dateFont.measureText(shopLeftText) + ml;
            g.drawText(name, dateX, py - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 7 : 12), dateFont);
            addedSpace = true;
        }
        // Warehouse and date share one row, so a single advance covers both.
        if(addedSpace){
            py += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 28);
        }

        //Shrinkage reason
        if(document!=null && document.getHeader().documentTypeId == 31 && !getDataContext().getShrinkageReasonName().isEmpty()){
            String name = String.format("[ %s ]", getDataContext().getShrinkageReasonName());
            TextPaint nameFont = resources.getSellerNameFont(selected);
            g.drawText(name, ml, py - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 7 : 12), nameFont);

            py += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 28);
        }

        // Paint Product Reference
        String reference = null;
        // Reference choice as in the other layouts, written with a flag: the barcode unless design
        // property 30 is set and a product reference exists.
        if(this.configuration.isRetailLicense()) {
            boolean showBarcode = true;
            if (this.configuration.getShopReceiptDesign().hasProperty(30) && this.dataContext.productReference != null && !this.dataContext.productReference.isEmpty())
                showBarcode=false;

            if (showBarcode){
                reference = this.dataContext.productBarcode;
            } else {
                reference = this.dataContext.productReference;
            }

            if (reference != null && !reference.isEmpty()) {
                TextPaint referenceFont = resources.getDescriptionFont(selected);
                referenceFont.setColor(Color.GRAY);
                referenceFont.setTextSize(ScreenHelper.getScaled(18));
                if(ScreenHelper.isHorizontal) {
                    g.drawText(reference, x, py - ScreenHelper.getScaled(4), referenceFont);
                }
                else {
                    g.drawText(reference, x, py - ScreenHelper.getScaled(14), referenceFont);
                }
            }
        }

        // Paint Size and color
        if(hasSizeAndColor){
            String sizeAndColor;
            if(!productSize.getDimensionValue1Name().isEmpty() && !productSize.getColorName().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name()+ " - "+productSize.getColorName();
            else if(!productSize.getDimensionValue1Name().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name();
            else
                sizeAndColor = productSize.getColorName();

            TextPaint sizeAndColorFont = resources.getDescriptionFont(selected);
            int fontSize = useMobileStyle ? (isExpanded ? 30 : 24) : 18;
            sizeAndColorFont.setTextSize(ScreenHelper.getScaled(fontSize));
            float w = sizeAndColorFont.measureText(sizeAndColor);
            float pxSize = leftMargin + getBounds().right - w - ScreenHelper.getScaled(10);
            if (ScreenHelper.isHorizontal)
                g.drawText(sizeAndColor, pxSize, py - ScreenHelper.getScaled(4), sizeAndColorFont);
            else {
                g.drawText(sizeAndColor, pxSize, py-ScreenHelper.getScaled(14), sizeAndColorFont);
            }
        }

        if((reference!=null && !reference.isEmpty()) || hasSizeAndColor)
            py += ScreenHelper.getScaled(20);

        // Pinto las unidades x precio
        boolean positiveAmount = getDataContext().getNetAmount().doubleValue() >= 0;

        String cadena;
        // With a default scale configured, units × price comes from ScaleFormatter, using the
        // weight format for weighted products. Otherwise it uses unitsFormat plus the
        // currency-formatted price.
        if(configuration.getDefaultScale() != null) {
            if(dataContext.isProductByWeight)
                cadena = ScaleFormatter.formatWeightedUnitsXPrice(dataContext.getUnits(), dataContext.getPrice());
            else
                cadena = ScaleFormatter.formatUnitsXPrice(dataContext.getUnits(), dataContext.getPrice());
        }else{
            String price = StringUtils.formatPrice(this.dataContext.getPrice(), document.getHeader().getCurrency());
            cadena = unitsFormat.format(this.dataContext.getUnits()) + " x " + price;
        }

        g.drawText(cadena, leftMargin + ScreenHelper.getScaled(10), py, resources.getUnitsFont(selected, positiveAmount));
        // Discount column x: in landscape, weighted products use a much smaller offset than the
        // 150 of other lines. In portrait it is 330 expanded or 190 otherwise.
        int w = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? (dataContext.isProductByWeight ? ScreenHelper.getScaled(10) : 150) : (isExpanded ? 330 : 190));
        int px = leftMargin + w;

        // Discount text as in the order layout. Weighted products draw it 28 scaled below the
        // units row instead of on it.
        if (getDataContext().lineHasDiscounts() && !getDataContext().hasModifiersWithPrices()) {
            String ajuste;
            if (getDataContext().isDiscountByAmount) {
                ajuste = DecimalUtils.getAmountAsString(document.getHeader().isTaxIncluded ? getDataContext().getUnits() >= 0 ? getDataContext().getDiscountAmountWithTaxes().negate() : getDataContext().getDiscountAmountWithTaxes():
                                getDataContext().getUnits() >= 0 ? getDataContext().getDiscountAmount().negate() : getDataContext().getDiscountAmount()
                        ,document.getHeader().getCurrency().decimalCount, document.getHeader().getCurrency().getInitials(), document.getHeader().getCurrency().initialsBefore);
                if (getDataContext().getUnits() < 0) {
                    ajuste = "+" + ajuste.replace("-", "");
                }
            }else
                ajuste = getDataContext().getFieldAsString(document.getHeader().isTaxIncluded ? 14 : 5);
            g.drawText(ajuste, px, dataContext.isProductByWeight ? py+ScreenHelper.getScaled(28) : py, resources.getUnitsFont(selected, positiveAmount));
        }

        //Importe
        BigDecimal baseImporte;
        // The amount is gross when discounts and priced modifiers coexist, since the aggregate
        // discount row follows the modifiers. Otherwise it is the net or base amount by the tax
        // flag.
        if (getDataContext().lineHasDiscounts() && getDataContext().hasModifiersWithPrices())
            baseImporte = document.getHeader().isTaxIncluded ? getDataContext().getNetAmount().add(getDataContext().getDiscountAmountWithTaxes()) : getDataContext().getBaseAmount().add(getDataContext().getDiscountAmount());
        else
            baseImporte = document.getHeader().isTaxIncluded ? getDataContext().getNetAmount() : getDataContext().getBaseAmount();

        // Menu lines with priced modifiers and no line discount add the discount to the amount
        // chosen just above.
        if(getDataContext().isMenu && getDataContext().hasModifiersWithPrices() && !getDataContext().lineHasDiscounts())
            baseImporte = document.getHeader().isTaxIncluded ? baseImporte.add(getDataContext().getDiscountAmountWithTaxes()) : baseImporte.add(getDataContext().getDiscountAmount());

        String importe = ScaleFormatter.formatAmount(baseImporte);
        g.drawText(importe, leftMargin + getBounds().right - ScreenHelper.getScaled(10), py, resources.getAmountFont(selected, positiveAmount));


        if (isTipVisible) {
            drawScaledBitmap(g, resources.getTipBitmap(), getBounds().left - ScreenHelper.getScaled(5), getBounds().top - ScreenHelper.getScaled(5),null);
            int x0 = 30;
            int y0 = 24;

            if (!ScreenHelper.isHorizontal) {
                x0 = 47;
                y0 = 38;
            }

            g.drawText(tipText, leftMargin + getBounds().left + ScreenHelper.getScaled(x0), getBounds().top + ScreenHelper.getScaled(y0), resources.getTipFont());
        }

        // First sub-row baseline: 28 in landscape, 50 for expanded mobile lines, otherwise one
        // amount-font height plus 6, all scaled.
        if (ScreenHelper.isHorizontal)
            pyModifier = py + ScreenHelper.getScaled(28);
        else if(useMobileStyle && isExpanded)
            pyModifier = py + ScreenHelper.getScaled(50);
        else
            pyModifier = py + ((int)resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(6);

        // Serial numbers, modifiers and then charges stack from pyModifier in that order.
        if(!this.dataContext.getLineSerialNumbers().isEmpty()){
            drawSerialNumbers(g,this.dataContext,selected);
        }
        if(!this.dataContext.getModifiers().isEmpty())
            drawModifiers(g,this.dataContext, 0, selected, true);

        if(!this.dataContext.getChargesDiscounts().isEmpty()) {
            drawChargesDiscounts(g, this.dataContext, 0, selected, true);
        }

        // Aggregate discount row after all sub-rows, with a localized "Discount" label on the left
        // and the negated total on the right.
        if (getDataContext().lineHasDiscounts() && getDataContext().hasModifiersWithPrices()){
            int x0 = ScreenHelper.getScaled(10);
            String importe3 = MsgCloud.getMessage("Discount");
            g.drawText(importe3, x0, pyModifier, resources.getModifiersFont(selected));
            String importe2 = "-" +  ScaleFormatter.formatAmount(document.getHeader().isTaxIncluded ? getDataContext().getAggregateDiscountWithTaxes() : getDataContext().getAggregateDiscount());
            g.drawText(importe2,leftMargin + getBounds().right - ScreenHelper.getScaled(10),pyModifier, resources.getAmountFont(selected, positiveAmount));
        }

        // Separator drawn 4 scaled pixels above the bottom for unselected lines.
        if (!selected)
            g.drawLine(leftMargin + getBounds().left + ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(4), leftMargin + getBounds().right - ScreenHelper.getScaled(10), getBounds().bottom - ScreenHelper.getScaled(4), resources.getLineSeparatorPaint());
    }

    /**
     * Default shortening keeps room for 3 characters before the "...".
     */
    private String cutLargeStringProductNameIfNecessary(String text){
        return cutLargeStringProductNameIfNecessary(text, 3);
    }

    /**
     * Right-to-left text longer than 28 characters is cut to 28 − maxRTlChars characters plus
     * "...". Other text longer than 32 characters is cut to 32 − maxRTlChars plus "...". For
     * example, 40 left-to-right characters with 3 become 29 plus "...", and 30 right-to-left
     * characters become 25 plus "...".
     */
    private String cutLargeStringProductNameIfNecessary(String text, int maxRTlChars){
        int maxRTLSize = 28-maxRTlChars;
        // Right-to-left text of 29 to 32 characters is cut here, even though it would pass the
        // 32-character test below.
        if(LanguageUtils.isStringRightToLeftLanguage(text) && text.length()>28)
            return text.substring(0,maxRTLSize)+"...";
        else{
            // Text at or under the limit is returned unchanged.
            if(text.length()>32) {
                return text.substring(0, 32-maxRTlChars) + "...";
            }
        }
        return text;
    }

    /**
     * Layout for kinds 20 and 21 without a valorated price. It draws the background and tip, then
     * "quantity x " and the name on one row. An optional shrinkage reason row and a size/colour
     * row follow, then modifiers without amounts.
     */
    private void paintShrinkLine(Canvas g){

        boolean selected = getDataContext().isSelected;
        lineBounds.set(leftMargin + getBounds().left + ScreenHelper.getScaled(2), getBounds().top + ScreenHelper.getScaled(1), leftMargin + getBounds().right - ScreenHelper.getScaled(2), getBounds().bottom - ScreenHelper.getScaled(1));
        if (selected) {
            ShapeDrawable selectedBg = resources.getSelectedBackground();
            selectedBg.setBounds(lineBounds);
            selectedBg.draw(g);
        }else if(isTouched) {
            ShapeDrawable touchedBg = resources.getTouchedBackground();
            touchedBg.setBounds(lineBounds);
            touchedBg.draw(g);
        }

        if (isTipVisible) {
            drawScaledBitmap(g, resources.getTipBitmap(), getBounds().left - ScreenHelper.getScaled(5), getBounds().top - ScreenHelper.getScaled(5),null);
            int x0 = 30;
            int y0 = 24;

            if (!ScreenHelper.isHorizontal) {
                x0 = 47;
                y0 = 38;
            }

            g.drawText(tipText, leftMargin + getBounds().left + ScreenHelper.getScaled(x0), getBounds().top + ScreenHelper.getScaled(y0), resources.getTipFont());
        }

        // The name starts 65 scaled pixels after the quantity prefix, which begins at x 10.
        int px = ScreenHelper.getScaled(10);
        int py = 0;

        TextPaint paint;
        if(useMobileStyle && isExpanded)
            paint = resources.getInventoryUnitsFontForMobile(selected);
        else
            paint = resources.getInventoryUnitsFont(selected);

        // Quantity row baseline: 45 scaled in landscape, or the inventory font size plus 10 in
        // portrait.
        if (ScreenHelper.isHorizontal)
            py = ScreenHelper.getScaled(45);
        else
            py = ( (int) paint.getTextSize())+ScreenHelper.getScaled(10);

        // Field 3 of the line is followed by " x " as a prefix to the name.
        String cadena = getDataContext().getFieldAsString(3) + " x ";
        g.drawText(cadena, px, py, paint);

        px += ScreenHelper.getScaled(65);

        if (getDataContext().getProductName() != null) {
            String sizeName = getDataContext().getProductSizeName();
            float stringWidth = paint.measureText(sizeName);
            // Because stringWidth is positive for any non-empty text, any line with a size name
            // and no size/colour row uses the split drawing, limited to 80 % of the width.
            if(getDataContext().getSizeName()!=null && !getDataContext().getSizeName().isEmpty() && stringWidth>0 && !hasSizeAndColor) {
                paintProductNameWithSizeLimitedSpace(g, (int) (getWidth()*0.8f),px,py,paint);
            }else {
                g.drawText(sizeName, px, py, paint);
            }
        }

        // Provisional reason baseline one row below the quantity row.
        if (ScreenHelper.isHorizontal)
            pyShrinkageReason = py + ScreenHelper.getScaled(28);
        else
            pyShrinkageReason = py + ((int)resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(6);

        // Document type 31 with a reason name draws "[ reason ]". Otherwise pyShrinkageReason is
        // reset to 0 as the no-reason marker.
        if(document!=null && document.getHeader().documentTypeId == 31 && !getDataContext().getShrinkageReasonName().isEmpty()){
            //Shrinkage reason
            String name = String.format("[ %s ]", getDataContext().getShrinkageReasonName());
            TextPaint nameFont = resources.getSellerNameFont(selected);

            // 20 or 36 plus 25 scaled pixels matches the indent of level-0 modifiers, so the
            // reason lines up with them.
            int x = ScreenHelper.isHorizontal ? 20 : 36;
            x += 25;
            g.drawText(name, ScreenHelper.getScaled(x), pyShrinkageReason, nameFont);
        }else{
            pyShrinkageReason = 0;
        }

        // Modifiers start one row below the reason when it was drawn, or one row below the
        // quantity row otherwise.
        if (ScreenHelper.isHorizontal)
            pyModifier = (pyShrinkageReason == 0 ? py : pyShrinkageReason)+ ScreenHelper.getScaled(28);
        else
            pyModifier = (pyShrinkageReason == 0 ? py : pyShrinkageReason) + ((int)resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(6);

        // Paint Size and color
        if(hasSizeAndColor){
            String sizeAndColor;
            if(!productSize.getDimensionValue1Name().isEmpty() && !productSize.getColorName().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name()+ " - "+productSize.getColorName();
            else if(!productSize.getDimensionValue1Name().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name();
            else
                sizeAndColor = productSize.getColorName();

            TextPaint sizeAndColorFont = resources.getDescriptionFont(selected);
            int fontSize = useMobileStyle ? (isExpanded ? 30 : 24) : 18;
            sizeAndColorFont.setTextSize(ScreenHelper.getScaled(fontSize));
            float w = sizeAndColorFont.measureText(sizeAndColor);
            float pxSize = leftMargin + getBounds().right - w - ScreenHelper.getScaled(10);
            g.drawText(sizeAndColor, pxSize, pyModifier, sizeAndColorFont);

            // The size/colour text uses the first modifier baseline, so pyModifier moves 20 scaled
            // pixels down to keep modifiers below it.
            pyModifier+=ScreenHelper.getScaled(20);
        }

        // false for pintaImportes: only modifier names are drawn here, never their amounts.
        if(!this.dataContext.getModifiers().isEmpty())
            drawModifiers(g,this.dataContext, 0, selected, false);

        if (!selected)
            g.drawLine(leftMargin + getBounds().left + ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(4), leftMargin + getBounds().right - ScreenHelper.getScaled(10), getBounds().bottom - ScreenHelper.getScaled(4), resources.getLineSeparatorPaint());
    }

    /**
     * Layout for kind 19 without a valorated price. It draws the background, an optional
     * size/colour row, the quantity and the ellipsized name on one row, and the separator. It has
     * no amounts and no sub-rows.
     */
    private void paintTransferLine(Canvas g) {

        boolean selected = getDataContext().isSelected;
        lineBounds.set(leftMargin + getBounds().left + ScreenHelper.getScaled(2), getBounds().top + ScreenHelper.getScaled(1), leftMargin + getBounds().right - ScreenHelper.getScaled(2), getBounds().bottom - ScreenHelper.getScaled(1));

        if (selected) {
            ShapeDrawable selectedBg = resources.getSelectedBackground();
            selectedBg.setBounds(lineBounds);
            selectedBg.draw(g);
        } else if (isTouched) {
            ShapeDrawable touchedBg = resources.getTouchedBackground();
            touchedBg.setBounds(lineBounds);
            touchedBg.draw(g);
        }

        int x;
        int py;

        // Second-row baseline: 57 scaled in landscape, or description and units font sizes plus a
        // 20 or 10 gap in portrait.
        if (ScreenHelper.isHorizontal) {
            py = ScreenHelper.getScaled(57);
        } else {
            py = (int) (resources.getDescriptionFont(selected).getTextSize() + ScreenHelper.getScaled(isExpanded ? 20: 10) + resources.getUnitsFont(selected, true).getTextSize());
        }

        // Paint Size and color
        if(hasSizeAndColor){
            String sizeAndColor;
            if(!productSize.getDimensionValue1Name().isEmpty() && !productSize.getColorName().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name()+ " - "+productSize.getColorName();
            else if(!productSize.getDimensionValue1Name().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name();
            else
                sizeAndColor = productSize.getColorName();

            TextPaint sizeAndColorFont = resources.getDescriptionFont(selected);
            int fontSize = useMobileStyle ? (isExpanded ? 30 : 24) : 18;
            sizeAndColorFont.setTextSize(ScreenHelper.getScaled(fontSize));
            float w = sizeAndColorFont.measureText(sizeAndColor);
            float pxSize = leftMargin + getBounds().right - w - ScreenHelper.getScaled(10);
            if (ScreenHelper.isHorizontal)
                g.drawText(sizeAndColor, pxSize, py - ScreenHelper.getScaled(4), sizeAndColorFont);
            else {
                g.drawText(sizeAndColor, pxSize, py-ScreenHelper.getScaled(14), sizeAndColorFont);
            }
            // After the size/colour row, py moves 20 scaled pixels down. The landscape quantity
            // below is drawn on that moved row.
            py+=ScreenHelper.getScaled(20);
        }

        boolean positiveAmount = getDataContext().getNetAmount().doubleValue() >= 0;

        TextPaint lineFont = (useMobileStyle && isExpanded) ? resources.getDescriptionFontForMobile(selected) : resources.getDescriptionFont(selected);
        // Baseline of the top row: 27 scaled in landscape, or the description font size plus 10 or
        // 3 in portrait.
        int pyUnits = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(27) : (int)(lineFont.getTextSize()+ScreenHelper.getScaled(isExpanded ? 10 : 3));
        String cadena = getDataContext().getFieldAsString(3);

        // Pinto las unidades x precio
        TextPaint qtyFont = (useMobileStyle && isExpanded) ? resources.getUnitsFontForMobile(selected, positiveAmount) : resources.getUnitsFont(selected, positiveAmount);
        // Quantity width, subtracted from the name's width only in portrait, where both share the
        // top row.
        int wQty = (int) qtyFont.measureText(cadena);

        // In landscape the quantity is left-aligned on the second row. In portrait it is
        // right-aligned at the top right.
        if (ScreenHelper.isHorizontal)
            g.drawText(cadena, leftMargin + ScreenHelper.getScaled(10), py, qtyFont);
        else {
            qtyFont.setTextAlign(Paint.Align.RIGHT);
            g.drawText(cadena, this.lineBounds.right - ScreenHelper.getScaled(10), pyUnits, qtyFont);
        }

        // Paint description
        TextPaint paint = (useMobileStyle && isExpanded) ? resources.getDescriptionFontForMobile(selected) : resources.getDescriptionFont(selected);
        x = ScreenHelper.getScaled(10);
        if (getDataContext().getProductName() != null) {
            String sizeName = getDataContext().getProductSizeName();
            // For example, a width of 600 and wQty 40 give 500 in portrait and 540 in landscape.
            int availableWidthForText = ((int) (getWidth() * 0.9f)) - (ScreenHelper.isHorizontal ? 0 : wQty);
            // Sets left alignment explicitly so x is the start of the name, whatever alignment
            // this paint carried before.
            paint.setTextAlign(Paint.Align.LEFT);
            if(getDataContext().getSizeName()!=null && !getDataContext().getSizeName().isEmpty() && paint.measureText(sizeName)>availableWidthForText && !hasSizeAndColor) {
                paintProductNameWithSizeLimitedSpace(g, availableWidthForText, x, pyUnits, paint);
            }else {
                g.drawText(TextUtils.ellipsize(sizeName, paint ,availableWidthForText, TextUtils.TruncateAt.END).toString(), x, pyUnits, paint);
            }
        }

        if (!selected) {
            g.drawLine(leftMargin + getBounds().left + ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(4), leftMargin + getBounds().right - ScreenHelper.getScaled(10), getBounds().bottom - ScreenHelper.getScaled(4), resources.getLineSeparatorPaint());
        }
    }

    /**
     * Draws each visible modifier of parentLine as one row at pyModifier, indented by level.
     * Nested modifiers recurse with level + 1 and are followed by that modifier's charges. Rows
     * stack because each one adds a row height to pyModifier before its children are drawn.
     */
    private void drawModifiers(Canvas g, DocumentLine parentLine, int level, boolean lineSelected, boolean pintaImportes){

        for(DocumentLine modifier : parentLine.getModifiers()) {

            // A hidden modifier is skipped together with all its nested modifiers and charges.
            if (!modifier.isHidden) {
                String cadena;
                // Modifiers with a portion show their name followed by the portion name.
                if(modifier.portionId > 0)
                    cadena = getNameWithPortion(modifier);
                else
                    cadena = modifier.getProductSizeName();

                // Units other than 1 and 0 are prefixed with "#.##", for example "2x Cheese" or
                // "0.5x Sauce".
                if(modifier.getUnits() != 1.0 && modifier.getUnits() != 0)
                    cadena = (new DecimalFormat("#.##")).format(modifier.getUnits())+ "x " + cadena;

                TextPaint paint = resources.getModifiersFont(lineSelected);
                int x2 = getBounds().right - ScreenHelper.getScaled(10);
                // Indent is 20 or 36 plus 25 × (level + 1) scaled pixels. Level 0 gives 45 in
                // landscape, and level 1 gives 70.
                int x = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20 + 25 * (level + 1)) : ScreenHelper.getScaled(36 + 25 * (level + 1));
                // Room left for the name before the amount column: the right limit minus the
                // indent minus 45 or 53 scaled pixels.
                int maxWidth = x2 - x - (ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20 + 25) : ScreenHelper.getScaled(28 + 25));

                // Cut the name until it fits in the available width
                while (!cadena.isEmpty() && paint.measureText(cadena) > maxWidth)
                    cadena = cadena.substring(0, cadena.length() - 1);

                g.drawText(cadena, x, pyModifier, paint);

                // The amount is drawn only when pintaImportes is true and the modifier's price is
                // non-zero. A "+" is prefixed only for a positive net amount.
                if(modifier.getPrice().compareTo(BigDecimal.ZERO)!= 0 && pintaImportes) {
                    String importe;
                    String signo = "";

                    if(modifier.getNetAmount().doubleValue() > 0) {
                        signo = "+";
                    }

                    if (document.getHeader().isTaxIncluded) {
                        // For modifier type 2 on the parent or the modifier with a zero net
                        // amount, the amount shown is price × units. For example, 1.50 × 2 shows
                        // 3.00 with no "+", since the net amount is zero.
                        if((parentLine.modifierType == 2 || modifier.modifierType == 2) && modifier.getNetAmount().compareTo(BigDecimal.ZERO) == 0)
                            importe = signo + ScaleFormatter.formatAmount(modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getUnits())));
                        else {
                            // Otherwise the modifier's own discount is added back, so the amount
                            // is shown before that discount.
                            BigDecimal dtoPieza = modifier.getDiscountAmountWithTaxes();
                            importe = signo+ ScaleFormatter.formatAmount(modifier.getNetAmount().add(dtoPieza));
                        }
                    } else {
                        if((parentLine.modifierType == 2 || modifier.modifierType == 2) && modifier.getNetAmount().compareTo(BigDecimal.ZERO) == 0)
                            importe = signo + ScaleFormatter.formatAmount(modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getUnits())));
                        else {
                            BigDecimal dtoPieza = modifier.getDiscountAmount();
                            importe = signo+ ScaleFormatter.formatAmount(modifier.getBaseAmount().add(dtoPieza));
                        }
                    }

                    // The modifier's own sign picks the amount font variant, independent of the
                    // parent line.
                    boolean positiveAmount = modifier.getNetAmount().doubleValue() >= 0;
                    TextPaint amountFont = resources.getAmountFont(lineSelected, positiveAmount);
                    modifierAmountBoxPaint.setTextSize(amountFont.getTextSize());
                    modifierAmountBoxPaint.setTypeface(amountFont.getTypeface());
                    modifierAmountBoxPaint.setStyle(Paint.Style.FILL);

                    // The box colour depends on state: touched first, then selected (the style's
                    // background colour), then a fixed light colour.
                    if (isTouched) {
                        modifierAmountBoxPaint.setColor(0xFFD1E0CF);
                    } else {
                        if (lineSelected) {
                            modifierAmountBoxPaint.setColor(ColorStyle.getBackgroundColor(1));
                        } else {
                            modifierAmountBoxPaint.setColor(0xFFF5F6F7);
                        }
                    }
                    // Tight text bounds of the amount, measured with the amount font's size and
                    // typeface.
                    modifierAmountBoxPaint.getTextBounds(importe, 0, importe.length(), modifierBounds);
                    // Moves the box so its right edge is at x2 and its bottom at the baseline.
                    // This matches the right-aligned amount drawn at x2.
                    modifierBounds.offsetTo(x2 - modifierBounds.width(), pyModifier - modifierBounds.height());
                    // Widens the box 5 scaled pixels to the left of the text.
                    modifierBounds.left -= ScreenHelper.getScaled(5);

                    g.drawRect(modifierBounds, modifierAmountBoxPaint);

                    g.drawText(importe, x2, pyModifier, amountFont);
                }

                // Menu modifiers with a kitchen order get their own tinted numbered badge at the
                // left, except in the kiosk receipt style.
                if (parentLine.isMenu && parent.getReceiptStyle() != ReceiptStyle.Kiosk && modifier.kitchenOrder > 0) {
                    Bitmap kitchenOrderBmp = resources.getKitchenOrderBitmap(modifier.kitchenOrder);
                    if(kitchenOrderBmp!=null) {
                        drawScaledBitmap(g, kitchenOrderBmp, ScreenHelper.getScaled(20), pyModifier - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 15 : 28), getKitchenOrderPaint(modifier.lineId));
                        g.drawText(String.valueOf(modifier.kitchenOrder), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 25 : 28), pyModifier - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 3 : 5), resources.getKitchenOrderFont());
                    }
                }

                // Row height: 28 scaled in landscape, or the amount font size plus 2 in portrait.
                if (ScreenHelper.isHorizontal)
                    pyModifier += ScreenHelper.getScaled(28);
                else
                    pyModifier += ( (int) resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(2);

                // Nested modifiers come after this row and before this modifier's charges, one
                // level deeper.
                if(!modifier.getModifiers().isEmpty())
                    drawModifiers(g,modifier,level+1, lineSelected, pintaImportes);

                if(!modifier.getChargesDiscounts().isEmpty()) {
                    drawChargesDiscounts(g, modifier, level + 1, lineSelected, pintaImportes);
                }
            }
        }
    }

    /**
     * Like drawModifiers for the line's charges and discounts: same indent, trimming, sign and
     * box. It has no hidden check, no portion names and no recursion, and the shown amount always
     * adds back the charge's own discount.
     */
    private void drawChargesDiscounts(Canvas g, DocumentLine parentLine, int level, boolean lineSelected, boolean pintaImportes){
        for(DocumentLine charge : parentLine.getChargesDiscounts()) {

            String cadena = charge.getProductName();

            // Units other than 1 and 0 get a "#.##" prefix, for example "3x ".
            if(charge.getUnits()!= 1 && charge.getUnits()!= 0)
                cadena = (new DecimalFormat("#.##")).format(charge.getUnits())+ "x " + cadena;

            TextPaint paint = resources.getModifiersFont(lineSelected);
            int x2 = getBounds().right - ScreenHelper.getScaled(10);
            int x = ScreenHelper.isHorizontal? ScreenHelper.getScaled(20 + 25*(level +1)) : ScreenHelper.getScaled(36 + 25*(level +1));
            int maxWidth = x2 - x - (ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20 + 25) : ScreenHelper.getScaled(28 + 25));

            while (!cadena.isEmpty() && paint.measureText(cadena) > maxWidth)
                cadena = cadena.substring(0, cadena.length() - 1);

            g.drawText(cadena, x, pyModifier, paint);

            // Amounts are drawn only when pintaImportes is true and the price is non-zero.
            if(charge.getPrice().compareTo(BigDecimal.ZERO)!= 0 && pintaImportes) {
                String importe;
                String signo = "";

                if(charge.getNetAmount().doubleValue() > 0) {
                    signo = "+";
                }

                if (document.getHeader().isTaxIncluded) {
                    BigDecimal dtoPieza = charge.getDiscountAmountWithTaxes();
                    importe = signo+ ScaleFormatter.formatAmount(charge.getNetAmount().add(dtoPieza));
                } else {
                    BigDecimal dtoPieza = charge.getDiscountAmount();
                    importe = signo+ ScaleFormatter.formatAmount(charge.getBaseAmount().add(dtoPieza));
                }
                boolean positiveAmount = charge.getNetAmount().doubleValue() >= 0;

                TextPaint amountFont =  resources.getAmountFont(lineSelected, positiveAmount);
                modifierAmountBoxPaint.setTextSize(amountFont.getTextSize());
                modifierAmountBoxPaint.setTypeface(amountFont.getTypeface());
                modifierAmountBoxPaint.setStyle(Paint.Style.FILL);
                // Touched rows use the selection colour with an alpha of 10. Selected rows use it
                // opaque, and other rows a fixed light colour.
                if(isTouched) {
                    modifierAmountBoxPaint.setColor(resources.getLineSelectionColor());
                    modifierAmountBoxPaint.setAlpha(10);
                } else if(lineSelected)
                    modifierAmountBoxPaint.setColor(resources.getLineSelectionColor());
                else
                    modifierAmountBoxPaint.setColor(0xFFF5F6F7);
                modifierAmountBoxPaint.getTextBounds(importe,0,importe.length(),modifierBounds);
                modifierBounds.offsetTo(x2-modifierBounds.width(), pyModifier-modifierBounds.height());
                modifierBounds.left -= ScreenHelper.getScaled(5);

                g.drawRect(modifierBounds, modifierAmountBoxPaint);

                g.drawText(importe, x2, pyModifier, amountFont);
            }

            // Same row height as drawModifiers, so charges continue the same stack.
            if (ScreenHelper.isHorizontal)
                pyModifier += ScreenHelper.getScaled(28);
            else
                pyModifier += ( (int) resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(2);
        }
    }

    /**
     * Draws one row per serial-number record at pyModifier with the description font, indented 45
     * or 55 scaled pixels, and advances pyModifier by one row each time.
     */
    private void drawSerialNumbers(Canvas g, DocumentLine parentLine, boolean lineSelected){
        for(DocumentLineSerialNumber serialNumber : parentLine.getLineSerialNumbers()) {

            String cadena = "";
            // A batch number takes precedence. Without one, the localized short serial label and
            // the serial number are shown.
            if(serialNumber.getBatchNumber() != null && !serialNumber.getBatchNumber().isEmpty())
                cadena = MsgCloud.getMessage("Batch") + " " + serialNumber.getBatchNumber();
            else {
                cadena = MsgCloud.getMessage("SerialNumberShort") + " " + serialNumber.getSerialNumber();
                // Units other than 1 are appended with no space before the quantity label, for
                // example " (3" plus the lowercased "Qty" message and ")".
                if (serialNumber.units != 1)
                    cadena = cadena + " (" + (new DecimalFormat("#.##")).format(serialNumber.units) + MsgCloud.getMessage("Qty").toLowerCase() + ")";
            }

            TextPaint paint = resources.getDescriptionFont(lineSelected);
            int x = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20+25) :  ScreenHelper.getScaled(30+25);
            // In portrait the text sits 10 scaled pixels above the row baseline.
            int pxShift = ScreenHelper.isHorizontal ? 0 : ScreenHelper.getScaled(-10);
            g.drawText(cadena, x, pyModifier + pxShift , paint);

            if (ScreenHelper.isHorizontal)
                pyModifier += ScreenHelper.getScaled(28);
            else
                pyModifier += ( (int) resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(2);
        }
    }

    /**
     * Returns a new Paint whose colour filter tints a badge bitmap. The colour comes from the
     * first kitchen state whose sale line id equals lineId as a string. Otherwise it is the
     * pending colour when the HioScreen is configured, or the default colour.
     */
    private Paint getKitchenOrderPaint(UUID lineId)
    {
        if(kitchenStates != null)
        {
            // Linear search, so the first matching state wins when several share an id.
            for(SaleLineKitchenState kitchenState : kitchenStates.getLines())
            {
                if(lineId.toString().equals(kitchenState.getSaleLineId()))
                {
                    Paint paint = new Paint();
                    // SRC_ATOP keeps the bitmap's alpha and paints the state colour over its
                    // visible pixels.
                    PorterDuffColorFilter filter = new PorterDuffColorFilter(KitchenScreenState.getKitchenStateColor(kitchenState.getState()), PorterDuff.Mode.SRC_ATOP);
                    paint.setColorFilter(filter);

                    return paint;
                }
            }
        }

        // Fallback when kitchenStates is null or no line matches.
        int color = isAndroidHioScreenConfigured ? KitchenScreenState.pendingKitchenStateColor : KitchenScreenState.defaultKitchenStateColor;
        Paint paint = new Paint();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);

        return paint;
    }

    /**
     * Layout for kinds 5 and 24. It draws the selected background (no touched state, no
     * leftMargin), the quantity, the ellipsized description, an optional size/colour row and
     * serial numbers, and resets pyModifier afterwards.
     */
    private void paintInventoryLine(Canvas g) {

        boolean selected = getDataContext().isSelected;

        // A fresh Rect padded 2 and 1 scaled pixels is built on every draw, instead of reusing
        // lineBounds.
        if (selected) {
            ShapeDrawable selectedBg = resources.getSelectedBackground();
            selectedBg.setBounds(new Rect(getBounds().left + ScreenHelper.getScaled(2), getBounds().top + ScreenHelper.getScaled(1) ,getBounds().right - ScreenHelper.getScaled(2),getBounds().bottom - ScreenHelper.getScaled(1)));
            selectedBg.draw(g);
        }

        int px;
        int py;

        // Right alignment means each quantity x below is the right end of the text.
        TextPaint paint = (useMobileStyle && isExpanded) ? resources.getInventoryUnitsFontForMobile(selected) : resources.getInventoryUnitsFont(selected);
        paint.setTextAlign(Paint.Align.RIGHT);

        String cadena = getDataContext().getFieldAsString(3);
        int wQty = (int) paint.measureText(cadena);

        px = ScreenHelper.getScaled(10);
        py = ScreenHelper.getScaled(10);

        // In landscape the right end is at 10 + wQty, so the quantity starts 10 pixels from the
        // left.
        if (ScreenHelper.isHorizontal)
            g.drawText(cadena, px + wQty , py + ScreenHelper.getScaled(20), paint);
        else {
            // In portrait the quantity is placed against the right side, at the view width minus
            // the value computed here.
            px = ScreenHelper.getScaled(isExpanded ? 10 : wQty);
            px = getWidth() - px;
            py = ((int) resources.getInventoryDescriptionFont(selected).getTextSize()) + ScreenHelper.getScaled(isExpanded ? 10: 3);
            g.drawText(cadena, px, py, paint);
        }

        // The description comes after the quantity in landscape, or at x 5 in portrait.
        if (getDataContext().getDescription() != null) {
            if (ScreenHelper.isHorizontal)
                px += ScreenHelper.getScaled(10) + wQty;
            else
                px = ScreenHelper.getScaled(5);

            String sizeName = getDataContext().getDescription();
            TextPaint descriptionFont= (useMobileStyle && isExpanded) ? resources.getDescriptionFontForMobile(selected) : resources.getInventoryDescriptionFont(selected);

            // 85 % of the width minus the quantity width. For example, a width of 600 and wQty 40
            // give 470.
            float availableWidthForText = (int) (getWidth()*0.85f) - wQty;
            float pyDescription;
            if (ScreenHelper.isHorizontal)
                pyDescription = py + ScreenHelper.getScaled(20);
            else
                pyDescription = descriptionFont.getTextSize() + ScreenHelper.getScaled(isExpanded?10:3);

            // Split name/size drawing under the same conditions as the other layouts. Otherwise
            // one ellipsized line is drawn.
            if(getDataContext().getSizeName()!=null && !getDataContext().getSizeName().isEmpty() && descriptionFont.measureText(sizeName)>availableWidthForText && !hasSizeAndColor) {
                paintProductNameWithSizeLimitedSpace(g, (int) availableWidthForText,px,(int) pyDescription,descriptionFont);
            }else {
                if (ScreenHelper.isHorizontal)
                    g.drawText(TextUtils.ellipsize(sizeName, descriptionFont, availableWidthForText, TextUtils.TruncateAt.END).toString(), px, pyDescription, descriptionFont);
                else
                    g.drawText(TextUtils.ellipsize(sizeName, descriptionFont, availableWidthForText, TextUtils.TruncateAt.END).toString(), px, pyDescription, descriptionFont);
            }
        }

        // Size/colour row, drawn right-aligned in both orientations.
        if(hasSizeAndColor){
            String sizeAndColor;
            if(!productSize.getDimensionValue1Name().isEmpty() && !productSize.getColorName().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name()+ " - "+productSize.getColorName();
            else if(!productSize.getDimensionValue1Name().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name();
            else
                sizeAndColor = productSize.getColorName();

            TextPaint sizeAndColorFont = resources.getDescriptionFont(selected);
            int fontSize = useMobileStyle ? (isExpanded ? 30 : 24) : 18;
            sizeAndColorFont.setTextSize(ScreenHelper.getScaled(fontSize));
            float w = sizeAndColorFont.measureText(sizeAndColor);
            float pxSize = leftMargin + getBounds().right - w - ScreenHelper.getScaled(10);
            if (ScreenHelper.isHorizontal) {
                sizeAndColorFont.setTextAlign(Paint.Align.RIGHT);
                g.drawText(sizeAndColor, pxSize, py+ScreenHelper.getScaled(34), sizeAndColorFont);
            }
            else {
                sizeAndColorFont.setTextAlign(Paint.Align.RIGHT);
                pyModifier = ((int) resources.getAmountFont(false, true).getTextSize()) + py + ScreenHelper.getScaled(15);
                // With right alignment, an x equal to the text's width plus 5 puts its left end at
                // 5 scaled pixels. This portrait path also sets pyModifier.
                g.drawText(sizeAndColor, sizeAndColorFont.measureText(sizeAndColor) + ScreenHelper.getScaled(5), pyModifier-ScreenHelper.getScaled(15), sizeAndColorFont);
            }
            py+=ScreenHelper.getScaled(20);
        }

        // Serial numbers start 50 scaled pixels below py in landscape, or one amount font height
        // plus 18 in portrait.
        if(!this.dataContext.getLineSerialNumbers().isEmpty()) {
            if (ScreenHelper.isHorizontal)
                pyModifier = py + ScreenHelper.getScaled(50);
            else
                pyModifier = py + ( (int) resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(18);
            drawSerialNumbers(g,this.dataContext,selected);
        }

        if (!selected)
            g.drawLine(getBounds().left + ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(4), getBounds().right - ScreenHelper.getScaled(10), getBounds().bottom - ScreenHelper.getScaled(4), resources.getLineSeparatorPaint());

        // Clears the shared baseline so no value from this draw carries into another layout.
        pyModifier = 0;
    }

    /**
     * Layout for kind 26. It draws the background, the wrapped name, the size name at the right
     * when there is no size/colour row, the right-aligned quantity and the separator.
     */
    private void paintElaborationLine(Canvas g) {
        boolean selected = getDataContext().isSelected;
        lineBounds.set(leftMargin + getBounds().left + ScreenHelper.getScaled(2), getBounds().top + ScreenHelper.getScaled(1), leftMargin + getBounds().right - ScreenHelper.getScaled(2), getBounds().bottom - ScreenHelper.getScaled(1));

        if (selected) {
            ShapeDrawable selectedBg = resources.getSelectedBackground();
            selectedBg.setBounds(lineBounds);
            selectedBg.draw(g);
        }else if(isTouched) {
            ShapeDrawable touchedBg = resources.getTouchedBackground();
            touchedBg.setBounds(lineBounds);
            touchedBg.draw(g);
        }

        int x = ScreenHelper.getScaled(10);
        if (getDataContext().getProductName() != null) {
            String sizeName;
            // With a size/colour record the combined product-size name is used. Otherwise only the
            // product name is used, and the size is drawn on its own at the right.
            if(hasSizeAndColor)
                sizeName = getDataContext().getProductSizeName();
            else
                sizeName = getDataContext().getProductName();

            TextPaint paint = (useMobileStyle && isExpanded) ? resources.getDescriptionFontForMobile(selected) : resources.getDescriptionFont(selected);

            int height = ScreenHelper.getScaled(30);

            if(!ScreenHelper.isHorizontal && isExpanded)
                height=ScreenHelper.getScaled(50);

            // Name clip box from x to the right edge, 30 or 50 scaled pixels tall. The quantity
            // below reads its top.
            lineBounds.set(x, getBounds().top + ScreenHelper.getScaled(9), leftMargin + getBounds().right, getBounds().top + ScreenHelper.getScaled(9) + height);

            int availableWidthForText = (int) (getWidth()*0.8f);
            if(getDataContext().getSizeName()!=null && !getDataContext().getSizeName().isEmpty() && paint.measureText(sizeName)>availableWidthForText && !hasSizeAndColor) {
                paintProductNameWithSizeLimitedSpace(g,availableWidthForText,x,getBounds().top+ScreenHelper.getScaled( (ScreenHelper.isHorizontal ? 30 : (!isExpanded ? 35 : 43))),paint);
            }else {
                g.save();
                g.clipRect(lineBounds);

                SceneTextFont font = new SceneTextFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(23), 0xff555555, Layout.Alignment.ALIGN_NORMAL, true);
                int textWidth = ScreenHelper.isHorizontal ? g.getWidth() - ScreenHelper.getScaled(40) : g.getWidth() - ScreenHelper.getScaled(70);

                if (textWidth > 0) {
                    // The name is shortened with 6 characters of room, so left-to-right names over
                    // 32 characters keep 26 characters plus "...".
                    StaticLayout layout = new StaticLayout(cutLargeStringProductNameIfNecessary(sizeName,6), paint, textWidth, Layout.Alignment.ALIGN_NORMAL,font.getSpacing(), 0, false);
                    g.translate(x, getBounds().top + ScreenHelper.getScaled(9));
                    layout.draw(g);
                }
                g.restore();
            }

            // The size name is drawn 45 scaled pixels from the right, 20 below the name box top.
            x = leftMargin + getBounds().right - ScreenHelper.getScaled(45);
            if(getDataContext().getSizeName()!=null && !hasSizeAndColor)
                g.drawText(getDataContext().getSizeName(), x, this.lineBounds.top + ScreenHelper.getScaled(20), paint);
        }

        boolean positiveAmount = getDataContext().getNetAmount().doubleValue() >= 0;

        // Pinto las unidades
        TextPaint qtyFont = useMobileStyle && isExpanded ? resources.getUnitsFontForMobile(selected, positiveAmount) : resources.getUnitsFont(selected, positiveAmount);
        qtyFont.setTextAlign(Paint.Align.RIGHT);

        // The quantity's right end is 50 scaled pixels from the right edge.
        int px = leftMargin + getBounds().right - ScreenHelper.getScaled(50);
        // Follows lineBounds.top, which is the name box top when a name was drawn.
        int py = this.lineBounds.top + ScreenHelper.getScaled(20);

        g.drawText(unitsFormat.format(dataContext.getUnits()), px, py, qtyFont);

        if (!selected) {
            g.drawLine(leftMargin + getBounds().left + ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(4), leftMargin + getBounds().right - ScreenHelper.getScaled(10), getBounds().bottom - ScreenHelper.getScaled(4), resources.getLineSeparatorPaint());
        }
    }

    /**
     * Layout for kind 15. It draws a selected or missing-data background, the wrapped name, a
     * reference row, size/colour, units × price, the amount, the tip and serial numbers.
     */
    private void paintLabelsLine(Canvas g) {

        boolean selected = getDataContext().isSelected;
        // Lines flagged as missing data get their own background when not selected.
        boolean isMissingProductData = getDataContext().isMissingData;

        // Copies the view bounds and pads them 2 and 1 scaled pixels, without leftMargin.
        Rect bounds = new Rect(getBounds());
        bounds.left+=ScreenHelper.getScaled(2);
        bounds.top+=ScreenHelper.getScaled(1);
        bounds.right-=ScreenHelper.getScaled(2);
        bounds.bottom-=ScreenHelper.getScaled(1);

        if (selected) {
            ShapeDrawable selectedBg = resources.getSelectedBackground();
            selectedBg.setBounds(bounds);
            selectedBg.draw(g);
        }else if(isMissingProductData) {
            ShapeDrawable missingDataBg = resources.getMissingDataBackground();
            missingDataBg.setBounds(bounds);
            missingDataBg.draw(g);
        }

        int x = ScreenHelper.getScaled(10);
        if (getDataContext().getProductName() != null) {
            String sizeName = getDataContext().getProductSizeName();
            TextPaint paint = (useMobileStyle && isExpanded) ? resources.getDescriptionFontForMobile(selected) : resources.getDescriptionFont(selected);

            int height = ScreenHelper.getScaled(30);

            if(!ScreenHelper.isHorizontal && isExpanded)
                height=ScreenHelper.getScaled(50);

            SceneTextFont font = new SceneTextFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(23), 0xff555555, Layout.Alignment.ALIGN_NORMAL, true);
            // Name width: right edge minus x minus 23 scaled pixels, without an icon reserve.
            int descriptionWidth = leftMargin + getBounds().right - x - ScreenHelper.getScaled(23);
            if(getDataContext().getSizeName()!=null && !getDataContext().getSizeName().isEmpty() && paint.measureText(sizeName)>descriptionWidth && !hasSizeAndColor) {
                int py = ScreenHelper.isHorizontal ? getBounds().top+ScreenHelper.getScaled(30) : getBounds().top + ScreenHelper.getScaled(40);
                paintProductNameWithSizeLimitedSpace(g,descriptionWidth,x,py,paint);
            }else {
                int secondPaintLeft0 = ScreenHelper.getScaled(10);
                lineBounds.set(secondPaintLeft0, getBounds().top + ScreenHelper.getScaled(9), leftMargin + getBounds().right, getBounds().top + ScreenHelper.getScaled(9) + height);

                g.save();
                g.clipRect(lineBounds);

                int textWidth = ScreenHelper.isHorizontal ? g.getWidth() - ScreenHelper.getScaled(40) : g.getWidth() - ScreenHelper.getScaled(70);

                if (textWidth > 0) {
                    // The name is ellipsized to 80 % of the width before wrapping, so it stays on
                    // its first line.
                    String ellipsize = TextUtils.ellipsize(sizeName, paint,getWidth()*0.8f, TextUtils.TruncateAt.END).toString();
                    StaticLayout layout = new StaticLayout(ellipsize, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, font.getSpacing(), 0, false);
                    g.translate(x, getBounds().top + ScreenHelper.getScaled(9));
                    layout.draw(g);
                }
                g.restore();
            }
        }

        int py = 0;
        if (ScreenHelper.isHorizontal)
            py = ScreenHelper.getScaled(57);
        else
            py+=resources.getDescriptionFont(selected).getTextSize()+(isExpanded? ScreenHelper.getScaled(23) :ScreenHelper.getScaled(20))+resources.getUnitsFont(selected, true).getTextSize();

        String reference = null;
        // Reference choice: the product reference when design property 30 is set, otherwise the
        // barcode, otherwise the localized "WithoutBarcode". The row is therefore shown for every
        // line, not only for retail licenses.
        if (configuration.getShopReceiptDesign().hasProperty(30)
        && dataContext.productReference != null && !dataContext.productReference.isEmpty()) {
            reference = dataContext.productReference;
        } else if(dataContext.productBarcode != null && !dataContext.productBarcode.isEmpty()) {
            reference = dataContext.productBarcode;
        } else {
            reference = MsgCloud.getMessage("WithoutBarcode");
        }

        // Uses 18 scaled in landscape and 24 in portrait, and draws 18 above py for expanded
        // portrait lines.
        if(!reference.isEmpty()) {
            TextPaint referenceFont = resources.getDescriptionFont(selected);
            referenceFont.setColor(Color.GRAY);
            referenceFont.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal?18:24));
            if(ScreenHelper.isHorizontal) {
                g.drawText(reference, x, py - ScreenHelper.getScaled(4), referenceFont);
            }
            else{
                g.drawText(reference, x, py - ScreenHelper.getScaled( (isExpanded?18:14) ), referenceFont);
            }
        }

        // Paint Size and color
        if(hasSizeAndColor){
            String sizeAndColor;
            if(!productSize.getDimensionValue1Name().isEmpty() && !productSize.getColorName().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name()+ " - "+productSize.getColorName();
            else if(!productSize.getDimensionValue1Name().isEmpty())
                sizeAndColor = productSize.getDimensionValue1Name();
            else
                sizeAndColor = productSize.getColorName();

            TextPaint sizeAndColorFont = resources.getDescriptionFont(selected);
            int fontSize = useMobileStyle ? (isExpanded ? 30 : 24) : 18;
            sizeAndColorFont.setTextSize(ScreenHelper.getScaled(fontSize));
            float w = sizeAndColorFont.measureText(sizeAndColor);
            float pxSize = leftMargin + getBounds().right - w - ScreenHelper.getScaled(10);
            if (ScreenHelper.isHorizontal)
                g.drawText(sizeAndColor, pxSize, py - ScreenHelper.getScaled(4), sizeAndColorFont);
            else {
                g.drawText(sizeAndColor, pxSize, py-ScreenHelper.getScaled(14), sizeAndColorFont);
            }
        }

        // Moves 20 scaled pixels down only when a reference or size/colour text was drawn.
        py += reference.isEmpty() && !hasSizeAndColor ? 0 : ScreenHelper.getScaled(20);

        // Pinto las unidades x precio
        boolean positiveAmount = getDataContext().getNetAmount().doubleValue() >= 0;
        // Units × price row, using unitsFormat and the currency-formatted price, for example "2 x
        // " followed by the price.
        String cadena = StringUtils.formatPrice(this.dataContext.getPrice(), this.document.getHeader().getCurrency());

        cadena = unitsFormat.format(this.dataContext.getUnits()) + " x " + cadena;

        TextPaint qtyFont = useMobileStyle && isExpanded ? resources.getUnitsFontForMobile(selected, positiveAmount) : resources.getUnitsFont(selected, positiveAmount);
        int px = leftMargin + ScreenHelper.getScaled(10);
        g.drawText(cadena, px, py, qtyFont);

        //Importe
        cadena = ScaleFormatter.formatAmount(this.document.getHeader().isTaxIncluded ? getDataContext().getNetAmount() : getDataContext().getBaseAmount());

        // The amount is the net or base amount by the tax flag, drawn with the mobile amount font
        // for expanded mobile lines.
        TextPaint amountFont = useMobileStyle && isExpanded ? resources.getAmountFontForMobile(selected, positiveAmount) : resources.getAmountFont(selected, positiveAmount);

        px = leftMargin + getBounds().right - ScreenHelper.getScaled(10);
        g.drawText(cadena, px, py, amountFont );

        if (isTipVisible) {
            drawScaledBitmap(g, resources.getTipBitmap(), getBounds().left - ScreenHelper.getScaled(5), getBounds().top - ScreenHelper.getScaled(5),null);
            int x0 = 30;
            int y0 = 24;

            if (!ScreenHelper.isHorizontal) {
                x0 = 47;
                y0 = 38;
            }
            g.drawText(tipText, leftMargin + getBounds().left + ScreenHelper.getScaled(x0), getBounds().top + ScreenHelper.getScaled(y0), resources.getTipFont());
        }

        // Serial numbers start 28 scaled in landscape, 50 for expanded mobile lines, otherwise one
        // amount font height plus 20.
        if (ScreenHelper.isHorizontal)
            pyModifier = py + ScreenHelper.getScaled(28);
        else if(useMobileStyle && isExpanded)
            pyModifier = py + ScreenHelper.getScaled(50);
        else
            pyModifier = py + ((int)resources.getAmountFont(false, true).getTextSize()) + ScreenHelper.getScaled(20);


        // Only serial numbers are drawn as sub-rows in this layout.
        if(!this.dataContext.getLineSerialNumbers().isEmpty()){
            drawSerialNumbers(g,this.dataContext,selected);
        }

        if (!selected) {
            g.drawLine(leftMargin + getBounds().left + ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(4), leftMargin + getBounds().right - ScreenHelper.getScaled(10), getBounds().bottom - ScreenHelper.getScaled(4), resources.getLineSeparatorPaint());
        }
    }

    /**
     * Product-size name, a space, then the portion name for the modifier's portionId.
     */
    private String getNameWithPortion(DocumentLine lineModifier){
        return lineModifier.getProductSizeName() + " " + ModifierPortionType.getPortionName(lineModifier.portionId);
    }

    /**
     * Shows tipText on the line and schedules hiding it one second later. Repeated calls keep it
     * visible until one second after the last call.
     */
    public void showTip(String tipText){
        isTipVisible = true;
        this.tipText = tipText;
        invalidate();

        // Each call pushes a fresh id. The callbacks compare the list size with the latest id at
        // the time they run.
        currentGuid = UUID.randomUUID();
        tooltipStack.add(currentGuid);
        // For example, calls at 0 ms and 300 ms leave [a, b]. At 1000 ms the size is 2, so nothing
        // is hidden and a is removed. At 1300 ms the list is [b] and holds the current id, so the
        // tip hides.
        postDelayed(() -> {
            // The tip is hidden only when this is the single pending entry and it is the latest
            // id.
            if(tooltipStack.size()==1 && tooltipStack.contains(currentGuid)) {
                isTipVisible = false;
                invalidate();
            }

            // Removes the oldest id, so every callback consumes exactly one entry.
            if(!tooltipStack.isEmpty())
                tooltipStack.remove(0);

        }, 1000);
    }

    /**
     * DOWN marks the line touched and CANCEL clears it. UP clears it and, only when leftMargin is
     * 0, toggles the line's selection and tells the parent. Every event triggers a redraw and
     * performClick, and the method always returns true to consume the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isTouched =true;
                break;
            case MotionEvent.ACTION_UP:
                if(isTouched){
                    isTouched =false;
                    // A shifted line, with a non-zero leftMargin, only loses its touched look on
                    // UP and never changes selection.
                    if(leftMargin ==0){
                        dataContext.isSelected = !dataContext.isSelected;
                        if(parent!=null)
                            parent.sendLineSelectionChanged(dataContext);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouched =false;
                break;
        }

        // Redraws on every event so the touched and selected backgrounds follow the gesture.
        invalidate();
        performClick();
        return true;
    }

    /**
     * Delegates to the View implementation. onTouchEvent calls it for every event it receives.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

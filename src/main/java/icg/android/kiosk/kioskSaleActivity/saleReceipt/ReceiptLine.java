/*
 * Draws one sale line of a kiosk receipt on a canvas and hit-tests the line's quantity, edit and
 * observations buttons. The owner sets dataContext, document and bounds, then calls draw on each
 * frame with the scroll offset. draw records the inset, scrolled rectangle in currentBounds and
 * the width of the observations button, and checkIfButtonTouched reuses both. setTouched(false)
 * turns a release into a short fade of the pressed image. updateAnimation slides the line up
 * toward targetBounds, and getHeight sizes the line from its modifier and charge/discount counts.
 */
package icg.android.kiosk.kioskSaleActivity.saleReceipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout.Alignment;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ReceiptLine{

    /**
     * Line being shown. draw returns early when this or document is null, but checkIfButtonTouched
     * reads both without a check, so set them before hit-testing.
     */
    public DocumentLine dataContext;
    public Document document;
    public Rect bounds;
    /**
     * Destination used by updateAnimation; the line only moves while this top is above bounds.top.
     */
    public Rect targetBounds = new Rect();
    public boolean isSelected;
    public boolean isEnabled;
    /**
     * With isCreatedByDocumentAPI, the promotion flags and lineType, this decides whether the
     * minus and plus buttons are drawn and can be hit.
     */
    public boolean isNewLine;
    public boolean isModifiable;
    public boolean isCreatedByDocumentAPI;
    public boolean isPlusButtonTouched;
    public boolean isMinusButtonTouched;
    public boolean isObservationButtonTouched;
    public boolean isModifyButtonTouched;
    public boolean isEditLineUnitsHidden;
    public boolean isRkioskLicense;
    public boolean isTkioskLicense;
    public boolean addComments = true;
    /**
     * Horizontal offset of the buttons past the product image. It stays 0 until the first draw
     * sets it, and checkIfButtonTouched adds it to every x test.
     */
    protected int imageMargin = 0;
    /**
     * Vertical offset worked out in draw from the rows of modifiers and charges; nothing in this
     * class reads it back.
     */
    protected int incPosButtons = 0;
    /**
     * Cached rounded product picture, built on the first draw that asks for an image and reused
     * after that.
     */
    private Bitmap image;

    protected final int MODIFIERLINE_HEIGHT;
    private final int INLINE_PRODUCT_HEIGHT;
    private final int INLINE_MODIFIER_HEIGHT;
    protected final SceneTextFont nameFont;
    protected final SceneTextFont importFont;
    protected final SceneTextFont buttonFont;
    protected final SceneTextFont modifiersFont;
    protected final SceneTextFont modifierImportFont;

    protected final Rect minusButtonBounds;
    protected final Rect plusButtonBounds;
    protected final Rect modifyButtonBounds;
    protected final Rect observationButtonBounds;
    protected final Rect crossButtonBounds;
    protected boolean isMinusButtonFading;
    protected boolean isPlusButtonFading;
    /**
     * Time of the last release, which the 400 ms fade of the minus and plus images is measured
     * from.
     */
    protected long pushupTime;
    /**
     * Running y offset inside the line for the next modifier or charge row, reset by draw and
     * advanced one MODIFIERLINE_HEIGHT per drawn row.
     */
    protected int pyModifier;
    /**
     * Last rectangle worked out by draw (inset by padding) or by isInDrawingRect (not inset), both
     * including the scroll offset. checkIfButtonTouched measures x against it.
     */
    protected final Rect currentBounds;
    private final int custom_heigth;
    private final Context context;

    protected final NinePatchDrawable newNormalBackground;

    protected final Bitmap new_add_bmp;
    protected final Bitmap new_selected_add_bmp;

    protected final Bitmap new_remove_bmp;
    protected final Bitmap new_selected_remove_bmp;

    protected final Bitmap new_edit_bmp;
    protected final Bitmap new_selected_edit_bmp;

    protected final Bitmap new_trash_bmp;
    protected final Bitmap new_selected_trash_bmp;

    public ReceiptLine(Context context){

        // Every size goes through ScreenHelper.getScaled, so the layout below is written in
        // unscaled units.
        MODIFIERLINE_HEIGHT = ScreenHelper.getScaled(26);
        custom_heigth = ScreenHelper.getScaled(130);

        INLINE_PRODUCT_HEIGHT = ScreenHelper.getScaled(30);
        INLINE_MODIFIER_HEIGHT = ScreenHelper.getScaled(24);

        nameFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(20), -13487566, Alignment.ALIGN_NORMAL, false);
        importFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(20), -13487566, Alignment.ALIGN_OPPOSITE, false);
        buttonFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(11), -13487566, Alignment.ALIGN_NORMAL, false);
        modifiersFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(16), -13487566, Alignment.ALIGN_NORMAL, false);
        modifierImportFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(16), -13487566, Alignment.ALIGN_OPPOSITE, false);

        bounds = new Rect();

        this.context = context;

        // Only left, right and height of these rectangles are used. Left and right are x offsets
        // after currentBounds.left plus imageMargin, and the vertical position comes from
        // bounds.bottom instead of top.
        minusButtonBounds = new Rect(ScreenHelper.getScaled(52), ScreenHelper.getScaled(71), ScreenHelper.getScaled(77), ScreenHelper.getScaled(100));
        plusButtonBounds = new Rect(ScreenHelper.getScaled(97), ScreenHelper.getScaled(71), ScreenHelper.getScaled(122), ScreenHelper.getScaled(100));
        modifyButtonBounds = new Rect(ScreenHelper.getScaled(152), ScreenHelper.getScaled(71), ScreenHelper.getScaled(177), ScreenHelper.getScaled(100));
        // The right edge here is only a starting value, because draw overwrites it from the
        // measured button text on every pass where the button shows.
        observationButtonBounds = new Rect(ScreenHelper.getScaled(197), ScreenHelper.getScaled(71), ScreenHelper.getScaled(322), ScreenHelper.getScaled(100));
        crossButtonBounds = new Rect(ScreenHelper.getScaled(575), ScreenHelper.getScaled(30), ScreenHelper.getScaled(635), ScreenHelper.getScaled(80));

        currentBounds = new Rect();

        isSelected = false;
        isMinusButtonTouched = false;
        isPlusButtonTouched = false;
        isObservationButtonTouched = false;
        isModifyButtonTouched = false;
        isEnabled = true;
        isNewLine = true;
        isEditLineUnitsHidden = false;
        isRkioskLicense = false;
        isTkioskLicense = false;
        isCreatedByDocumentAPI = false;

        newNormalBackground = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.new_receipt_line);

        new_add_bmp = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_add_button);
        new_selected_add_bmp = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_selected_add_button);

        new_remove_bmp = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_remove_button);
        new_selected_remove_bmp = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_selected_remove_button);

        new_edit_bmp = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_edit_button);
        new_selected_edit_bmp = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_selected_edit_button);

        new_trash_bmp = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_trash_button);
        new_selected_trash_bmp = ImageLibrary.INSTANCE.getImage(context, R.drawable.new_selected_trash_button);

    }

    /**
     * Only a release does anything; the touched flags themselves are set by checkIfButtonTouched.
     * The minus and plus states carry over into the fading flags so that draw keeps the selected
     * image for up to 400 ms after pushupTime, while the edit and observations buttons lose their
     * highlight at once.
     */
    public void setTouched(boolean touched){
        if (!touched){
            pushupTime = System.currentTimeMillis();
            isMinusButtonFading = isMinusButtonTouched;
            isPlusButtonFading = isPlusButtonTouched;

            isMinusButtonTouched = false;
            isPlusButtonTouched = false;
            isModifyButtonTouched = false;
            isObservationButtonTouched = false;
        }

    }

    /**
     * Fixed 130 scaled for the product row plus one 26 scaled row per modifier and per
     * charge/discount. For example, 2 modifiers and 1 discount give 130 + 3 * 26 = 208 before
     * scaling. A line with no dataContext has height 0.
     */
    public int getHeight(){
        int height = 0;

        if (dataContext != null){
            int modifiers = dataContext.getModifiersCount();
            int chargesDiscounts = dataContext.getChargesDiscountsCount();

            height = custom_heigth + (modifiers+chargesDiscounts)*MODIFIERLINE_HEIGHT;
        }

        return height;
    }

    public boolean isInDrawingRect(Rect drawingBounds, int pyOffset){
        // Shifts the stored bounds by the scroll offset and keeps the result in currentBounds,
        // which later hit tests read.
        currentBounds.set(bounds.left, bounds.top + pyOffset, bounds.right, bounds.bottom + pyOffset);
        return Rect.intersects(drawingBounds, currentBounds);
    }

    /**
     * Sets each touched flag from the same business checks that draw uses to show the button, plus
     * a box test. x is measured from currentBounds.left + imageMargin + the button's left/right,
     * and y must fall in a band of the button's height starting 50 scaled above bounds.bottom,
     * with no scroll offset added. draw or isInDrawingRect must have run first so that
     * currentBounds and imageMargin hold the current layout.
     */
    public void checkIfButtonTouched(int px, int py){

        isMinusButtonTouched = isNewLine
                && !dataContext.isHospitalityPromotionProduct
                && !isCreatedByDocumentAPI
                && !document.hasMixAndMatchPromotions()
                && dataContext.lineType != 5
                && px > imageMargin + currentBounds.left + minusButtonBounds.left
                && px < imageMargin + currentBounds.left + minusButtonBounds.right
                && py > bounds.bottom - ScreenHelper.getScaled(50)
                && py < bounds.bottom - ScreenHelper.getScaled(50) + minusButtonBounds.height();

        //rkiosk has no plus, modify or observation button
        if(!isRkioskLicense) {
            // In tkiosk we have no plus button for menu productlines
            if (!isTkioskLicense || !dataContext.isMenu)
            isPlusButtonTouched = isNewLine
                    && !dataContext.isHospitalityPromotionProduct
                    && !isCreatedByDocumentAPI
                    && !document.hasMixAndMatchPromotions()
                    && dataContext.lineType != 5
                    && px > imageMargin + currentBounds.left + plusButtonBounds.left
                    && px < imageMargin + currentBounds.left + plusButtonBounds.right
                    && py > bounds.bottom - ScreenHelper.getScaled(50)
                    && py < bounds.bottom - ScreenHelper.getScaled(50) + plusButtonBounds.height();

            // Only lines marked isModifiable can report a touch on the edit button.
            isModifyButtonTouched = isModifiable
                    && !dataContext.isHospitalityPromotionProduct
                    && !isCreatedByDocumentAPI
                    && !document.hasMixAndMatchPromotions()
                    && px > imageMargin + currentBounds.left + modifyButtonBounds.left
                    && px < imageMargin + currentBounds.left + modifyButtonBounds.right
                    && py > bounds.bottom - ScreenHelper.getScaled(50)
                    && py < bounds.bottom - ScreenHelper.getScaled(50) + modifyButtonBounds.height();

            // After draw empties observationButtonBounds, left and right are both 0, so the two
            // strict x comparisons cannot both hold and this flag stays false.
            isObservationButtonTouched = !isCreatedByDocumentAPI
                    && !document.hasMixAndMatchPromotions()
                    && px > imageMargin + currentBounds.left + observationButtonBounds.left
                    && px < imageMargin + currentBounds.left + observationButtonBounds.right
                    && py > bounds.bottom - ScreenHelper.getScaled(50)
                    && py < bounds.bottom - ScreenHelper.getScaled(50) + observationButtonBounds.height();
        }
    }

    /**
     * Draws the background, the product image, the units text, the name, the amount, the modifier
     * and charge rows, and then the buttons, in that order. The buttons go last because their
     * state depends on the fade timing and on the text width measured here.
     */
    public void draw(Canvas canvas, int pyOffset, SceneTemplate template, boolean drawImage){
        if (document == null || dataContext == null)
            return;

        // Inset applied on all four sides of the background and of currentBounds.
        int padding = (int) (ScreenHelper.getScaled(15) / ScreenHelper.getScale());
        imageMargin = ScreenHelper.getScaled(130);

        int decimalCount;

        // Without a currency on the header, amounts are formatted with 2 decimals.
        if (document.getHeader().getCurrency() == null){
            decimalCount = 2;
        }
        else {
            decimalCount = document.getHeader().getCurrency().decimalCount;
        }

        String mask = DecimalUtils.getNumericMask(decimalCount, true);

        template.drawNinePatch(canvas, bounds.left + padding, bounds.top + pyOffset + padding, bounds.width() - padding * 2, bounds.height() - padding * 2, newNormalBackground);

        // Same inset rectangle as the background, shifted by pyOffset. Both the image and the text
        // positions below, and later hit tests, depend on it.
        currentBounds.set(bounds.left + padding, bounds.top + pyOffset + padding, bounds.right - padding, bounds.bottom + pyOffset - padding);

        int sizeImage = ScreenHelper.getScaled(115);

        if (drawImage) {

            // Uses the line's own image bytes when present and not empty, and otherwise the
            // no_image drawable, rounding the corners by 10 scaled to a 115 scaled square. Because
            // the result is cached, later draws skip decoding.
            if (image == null)
                image = ImageUtil.roundedCornerBitmap((dataContext.image != null && dataContext.image.length > 0) ?
                        BitmapFactory.decodeByteArray(dataContext.image, 0, dataContext.image.length) :
                        ImageLibrary.INSTANCE.getImage(context, R.drawable.no_image), ScreenHelper.getScaled(10), sizeImage, sizeImage);

            if (image != null) {
                template.drawScaledImage(canvas, currentBounds.left + ScreenHelper.getScaled(25), currentBounds.top + ScreenHelper.getScaled(11), sizeImage, sizeImage, image, 255);
            }
        }
        // Lines sold by weight get a smaller name font.
        if(dataContext.isProductByWeight){
            nameFont.setTextSize(ScreenHelper.getScaled(16));
        }
        // Field 3 of the line is drawn right-aligned in a 65 scaled box just after the image,
        // before the product name.
        template.drawText(canvas, dataContext.getFieldAsString(3), currentBounds.left +imageMargin, currentBounds.top + ScreenHelper.getScaled(15), ScreenHelper.getScaled(65), INLINE_PRODUCT_HEIGHT, importFont);
        
        // Name box width is whatever is left between the units box and the 170 scaled kept at the
        // right for the amount.
        int nameBoxWidth = currentBounds.right - ScreenHelper.getScaled(170) - (currentBounds.left + imageMargin +ScreenHelper.getScaled(50));

        template.drawText(canvas, dataContext.getProductSizeName(), currentBounds.left + imageMargin + ScreenHelper.getScaled(75), currentBounds.top + ScreenHelper.getScaled(15), nameBoxWidth, INLINE_PRODUCT_HEIGHT, nameFont);

        BigDecimal amount = dataContext.getNetAmount();

        // For a menu whose taxes have more than one entry, the shown amount is rebuilt from price
        // times units minus the discount, in place of the net amount. For example, price 10, units
        // 2 and discount 10 give 20 - 20 * 10 / 100 = 18, divided at scale 6 with HALF_UP.
        if(dataContext.isMenu && dataContext.getTaxes().size()>1) {
            amount = dataContext.getPrice().multiply(BigDecimal.valueOf(dataContext.getUnits()));
            if (dataContext.isDiscountByAmount) {
                if (dataContext.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0) {
                    amount = amount.subtract(dataContext.getDiscountAmount());
                }
            } else {
                if (dataContext.discount != 0) {
                    amount = amount.subtract(amount.multiply(new BigDecimal(dataContext.discount)).divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP));
                }
            }
        }

        // Formatted with the currency's decimal mask, and the document's currency initials are
        // added after the number.
        String sAmount = new DecimalFormat(mask).format(amount) + document.getCurrencyInitials();

        // Zero or negative amounts are not drawn on the product row.
        if(amount.compareTo(BigDecimal.ZERO) > 0) {
            template.drawText(canvas, sAmount, currentBounds.right - ScreenHelper.getScaled(135), currentBounds.top + ScreenHelper.getScaled(15), ScreenHelper.getScaled(120) , INLINE_PRODUCT_HEIGHT, importFont);
        }

        // Modifier and charge rows start 50 scaled below the top of the line.
        pyModifier = ScreenHelper.getScaled(50);
        incPosButtons = 0;

        boolean bModifiers = dataContext.getModifiersCount()>0;
        // True when the line has no charges or discounts, so the drawing below checks for its
        // negation.
        boolean bChargesDiscounts = dataContext.getChargesDiscounts().isEmpty();

        // Modifiers go first, so the charge/discount rows follow them through the shared
        // pyModifier.
        if (bModifiers){
            drawModifiers(canvas, dataContext, 0, mask, template, imageMargin);
        }
        if (!bChargesDiscounts){
            drawChargesDiscounts(canvas, dataContext, template);
        }
        // With no rows the offset is 7 scaled; otherwise it is pyModifier minus 45 scaled. For
        // example, 2 rows give 50 + 2 * 26 - 45 = 57 before scaling.
        if (!bModifiers && bChargesDiscounts){
            incPosButtons = ScreenHelper.getScaled(7);
        }
        else {
            incPosButtons = pyModifier-ScreenHelper.getScaled(45);
        }

        // A disabled line draws no buttons at all. Whatever observationButtonBounds held from the
        // last enabled draw stays in place.
        if (isEnabled){

                if (isNewLine && !isCreatedByDocumentAPI && !dataContext.isHospitalityPromotionProduct && !document.hasMixAndMatchPromotions()
                        && dataContext.lineType != 5 && !isEditLineUnitsHidden){
                    //minus button

                if (dataContext.getUnits() > 0.0 && !dataContext.isMenu) {
                    //recent touched to make the effect of fading
                    isMinusButtonFading = isMinusButtonFading && System.currentTimeMillis() - pushupTime < 400;
                    // The selected image shows while the finger is down or within 400 ms of
                    // release. Once the fade flag turns false it stays false until the next
                    // setTouched(false).
                    Bitmap minus_button_bmp = isMinusButtonTouched || isMinusButtonFading ?  new_selected_remove_bmp : new_remove_bmp;
                    template.drawScaledImage(canvas, imageMargin + currentBounds.left + minusButtonBounds.left, bounds.bottom + pyOffset - ScreenHelper.getScaled(50), ScreenHelper.getScaled(25), minus_button_bmp);
                } else if (dataContext.isMenu) {
                    //recent touched to make the effect of fading
                    isMinusButtonFading = isMinusButtonFading && System.currentTimeMillis() - pushupTime < 400;
                    // Menu lines show a trash image in the minus slot, whatever their units are. A
                    // non-menu line with units of 0 or less gets no minus image.
                    Bitmap delete_button_bmp = isMinusButtonTouched || isMinusButtonFading ? new_selected_trash_bmp : new_trash_bmp;
                    template.drawScaledImage(canvas, imageMargin + currentBounds.left + minusButtonBounds.left, bounds.bottom + pyOffset - ScreenHelper.getScaled(50), ScreenHelper.getScaled(25), delete_button_bmp);
                }

                //plus button
                if (!isRkioskLicense && !isCreatedByDocumentAPI && (!isTkioskLicense || !dataContext.isMenu)) {
                    //recent touched to make the effect of fading
                    isPlusButtonFading = isPlusButtonFading && System.currentTimeMillis() - pushupTime < 400;
                    // Hidden for rkiosk licences and for menu lines under tkiosk, as the hit test
                    // in checkIfButtonTouched also does.
                    Bitmap plus_button_bmp = isPlusButtonTouched || isPlusButtonFading ? new_selected_add_bmp : new_add_bmp;
                    template.drawScaledImage(canvas, imageMargin + currentBounds.left + plusButtonBounds.left, bounds.bottom + pyOffset - ScreenHelper.getScaled(50), ScreenHelper.getScaled(25), plus_button_bmp);
                }

            }

            // The edit image has no fade; it is selected only while isModifyButtonTouched is true.
            if (isModifiable && !isCreatedByDocumentAPI && !isRkioskLicense && !dataContext.isHospitalityPromotionProduct && !document.hasMixAndMatchPromotions() && !isEditLineUnitsHidden){
                Bitmap modify_button_bmp = isModifyButtonTouched ? new_selected_edit_bmp : new_edit_bmp;
                template.drawScaledImage(canvas, imageMargin + currentBounds.left + modifyButtonBounds.left, bounds.bottom + pyOffset - ScreenHelper.getScaled(50), ScreenHelper.getScaled(25), modify_button_bmp);
            }

            if (!isRkioskLicense && !dataContext.isHospitalityPromotionProduct && !isCreatedByDocumentAPI && addComments && !document.hasMixAndMatchPromotions()){
                // Fill colour differs between the pressed and normal state, and the plus image
                // doubles as the button icon.
                int fColor = isObservationButtonTouched ? -1644826 : -592138;

                Bitmap imgBtn = isObservationButtonTouched ? new_selected_add_bmp : new_add_bmp;

                // The paint must take the button font size before measuring, or textWidth would be
                // based on whatever size the paint last used.
                template.getTextPaint().setTextSize(buttonFont.getTextSize());

                String btnText = MsgCloud.getMessage("Observations");

                // the observation button grows with the width of its text
                int textWidth = (int) template.getTextPaint().measureText(btnText) + ScreenHelper.getScaled(40);
                // Storing the width here makes checkIfButtonTouched use the same width as what was
                // drawn, including text that changes with the language.
                observationButtonBounds.right = observationButtonBounds.left + textWidth;

                // The rounded rectangle spans 25 scaled in height, from 50 to 25 scaled above the
                // bottom of the scrolled line.
                template.drawRoundRect(canvas, imageMargin + currentBounds.left + observationButtonBounds.left, bounds.bottom + pyOffset - ScreenHelper.getScaled(50), imageMargin + currentBounds.left + observationButtonBounds.right, bounds.bottom + pyOffset - ScreenHelper.getScaled(25), fColor, fColor, ScreenHelper.getScaled(4));
                template.drawScaledImage(canvas, currentBounds.left + observationButtonBounds.left + imageMargin + ScreenHelper.getScaled(9), bounds.bottom + pyOffset - ScreenHelper.getScaled(50) + ScreenHelper.getScaled(3), ScreenHelper.getScaled(20), imgBtn);
                template.drawText(canvas, btnText, currentBounds.left + observationButtonBounds.left + imageMargin + ScreenHelper.getScaled(30), bounds.bottom + pyOffset - ScreenHelper.getScaled(50) + ScreenHelper.getScaled(5), observationButtonBounds.width() + ScreenHelper.getScaled(25), ScreenHelper.getScaled(25), buttonFont);
            }
            else
            {
                // Emptying the bounds turns off the observations hit test until the button is
                // drawn again.
                observationButtonBounds.setEmpty();
            }
        }
    }

    /**
     * Draws one row per charge or discount under the modifiers, with the name on the left and,
     * when the price is not zero, a signed amount on the right. Every entry advances pyModifier,
     * including those with a zero price.
     */
    private void drawChargesDiscounts(Canvas canvas, DocumentLine parent, SceneTemplate template){
        String qtyProduct;

        // Disabled lines switch modifiersFont to another colour; this font is shared with
        // drawModifiers.
        if (!isEnabled)
            modifiersFont.setTextColor(-3684409);

        // Right-to-left languages align the row text to the opposite side.
        if (LanguageUtils.isRightToLeftLanguage()) {
            //right-to-left language (arabic-hebrew)
            modifiersFont.setAlignment(Alignment.ALIGN_OPPOSITE);
        } else {
            modifiersFont.setAlignment(Alignment.ALIGN_NORMAL);
        }

        for (DocumentLine cd : parent.getChargesDiscounts()){

            qtyProduct = cd.getProductName();
            // Units other than 0 and 1 are added in front of the name, with up to two decimals.
            // For example, 2.5 gives "2.5x Name" and 3 gives "3x Name".
            if (cd.getUnits() != 1 && cd.getUnits() != 0) {
                qtyProduct = new DecimalFormat("#.##").format(cd.getUnits()) + "x " + qtyProduct;
            }

            template.drawText(canvas, qtyProduct, currentBounds.left + imageMargin + ScreenHelper.getScaled(65) + ScreenHelper.getScaled(20), currentBounds.top + pyModifier, 200, INLINE_MODIFIER_HEIGHT*2, modifiersFont);

            if (cd.getPrice().compareTo(BigDecimal.ZERO) != 0){
                String sPrice;
                String sAmount;

                // Only a positive net amount gets an explicit "+"; a zero or negative amount gets
                // no prefix.
                if (cd.getNetAmount().doubleValue() > 0){
                    sPrice = "+";
                }
                else {
                    sPrice = "";
                }

                // With tax-included prices the shown value is net amount plus discount amount with
                // taxes; otherwise it is base amount plus the discount amount without taxes.
                if (document.getHeader().isTaxIncluded){
                    BigDecimal amount = cd.getDiscountAmountWithTaxes();
                    sAmount = sPrice + ScaleFormatter.formatAmount(cd.getNetAmount().add(amount));
                }
                else {
                    BigDecimal amount = cd.getDiscountAmount();
                    sAmount = sPrice + ScaleFormatter.formatAmount(cd.getBaseAmount().add(amount));
                }

                // Colour follows the sign of the net amount, so a negative entry such as a
                // discount uses the second colour.
                if (cd.getNetAmount().doubleValue() >= 0)
                    modifierImportFont.setTextColor(-13487566);
                else
                    modifierImportFont.setTextColor(-6279120);

                template.drawText(canvas, sAmount, currentBounds.right - ScreenHelper.getScaled(140), currentBounds.top + pyModifier, ScreenHelper.getScaled(120), INLINE_MODIFIER_HEIGHT, modifierImportFont);
            }

            pyModifier += MODIFIERLINE_HEIGHT;
        }
    }

    /**
     * Draws the modifier tree of parent depth-first, with each modifier on its own row and its
     * children right under it, indented 20 scaled more per level. depth is the parent's level, and
     * the top call passes 0. A hidden modifier is skipped together with its whole subtree, because
     * the recursive call sits inside the same check.
     */
    protected void drawModifiers(Canvas canvas, DocumentLine parent, int depth, String mask, SceneTemplate template, int xMargin){
        String qtyProduct;
        if (!isEnabled)
            modifiersFont.setTextColor(-3684409);

        for (DocumentLine modifier : parent.getModifiers()){
            if (!modifier.isHidden){
                int modifierDepth = depth + 1;

                qtyProduct = modifier.getProductSizeName();

                // Modifiers of type 4 are wrapped in double quotes and drawn in italics.
                if (modifier.modifierType == 4)
                    qtyProduct = "\"" + qtyProduct + "\"";

                // Same units prefix as charges, but with spaces around the x. For example, 2 units
                // give "2 x Name".
                if (modifier.getUnits() != 1 && modifier.getUnits() != 0) {
                    qtyProduct = new DecimalFormat("#.##").format(modifier.getUnits()) + " x " + qtyProduct;
                }

                // The RTL alignment is applied only when no units prefix was added; prefixed text
                // stays normally aligned.
                if (LanguageUtils.isRightToLeftLanguage() && (modifier.getUnits() == 1 || modifier.getUnits() == 0)) {
                    //right-to-left language (arabic-hebrew)
                    modifiersFont.setAlignment(Alignment.ALIGN_OPPOSITE);
                } else {
                    modifiersFont.setAlignment(Alignment.ALIGN_NORMAL);
                }

                // Italics for anything below the first level and for type 4 modifiers.
                modifiersFont.setCursive((modifierDepth > 1 || modifier.modifierType == 4));

                int boxWidth;
                int boxHeight = INLINE_MODIFIER_HEIGHT;
                // Modifiers with a size id get one row, up to 400 scaled wide and 20 scaled
                // narrower per level. The others get a box up to 500 scaled wide and two rows
                // high, with the shared font set to 14 scaled.
                if (modifier.productSizeId > 0) {
                    boxWidth = Math.min(currentBounds.width(), ScreenHelper.getScaled(400) - ScreenHelper.getScaled(20) * modifierDepth);
                } else {
                    boxWidth = Math.min(currentBounds.width(), ScreenHelper.getScaled(500));
                    boxHeight *= 2;
                    modifiersFont.setTextSize(ScreenHelper.getScaled(14));
                }

                template.drawText(canvas, qtyProduct, currentBounds.left + xMargin + ScreenHelper.getScaled(65) + ScreenHelper.getScaled(20) * modifierDepth, currentBounds.top + pyModifier, boxWidth, boxHeight, modifiersFont);

                // Amounts are drawn only for modifiers with a non-zero price.
                if (modifier.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                    String sPrice;
                    String sAmount;

                    if (modifier.getNetAmount().doubleValue() > 0)
                        sPrice = "+";
                    else
                        sPrice = "";

                    if (document.getHeader().isTaxIncluded) {
                        BigDecimal netAmount = modifier.getNetAmount();
                        // When the parent or the modifier is of type 2 and the net amount is zero,
                        // the amount falls back to price times units. For example, price 1.50 and
                        // 2 units show +3.00.
                        if((parent.modifierType == 2 ||  modifier.modifierType == 2) && netAmount.compareTo(BigDecimal.ZERO) == 0){
                            netAmount = modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getUnits()));
                        }

                        sAmount = sPrice + new DecimalFormat(mask).format(netAmount) + document.getCurrencyInitials();
                    } else {
                        BigDecimal baseAmount = modifier.getBaseAmount();
                        // Same fallback as above, applied to the base amount used when prices
                        // exclude tax.
                        if((parent.modifierType == 2 ||  modifier.modifierType == 2) && baseAmount.compareTo(BigDecimal.ZERO) == 0){
                            baseAmount = modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getUnits()));
                        }

                        sAmount = sPrice + new DecimalFormat(mask).format(baseAmount) + document.getCurrencyInitials();
                    }

                    // Unlike charges, modifier amounts always use this one colour, which also
                    // resets any colour a negative charge set earlier.
                    modifierImportFont.setTextColor(-13487566);
                    template.drawText(canvas, sAmount, currentBounds.right - ScreenHelper.getScaled(140), currentBounds.top + pyModifier, ScreenHelper.getScaled(120), INLINE_MODIFIER_HEIGHT, modifierImportFont);
                }

                // The row is counted before the recursion, so children start on the next row.
                pyModifier += MODIFIERLINE_HEIGHT;

                if (!modifier.getModifiers().isEmpty())
                    drawModifiers(canvas, modifier, modifierDepth, mask, template, xMargin);
            }
        }
    }

    /**
     * Called once per animation step. Moves the line up by velocity scaled pixels, keeping its
     * height and never going past targetBounds.top, and returns true while it moved. For example,
     * top 300, target 260 and a step of 30 give 270, then 260, then false. A target below the line
     * causes no movement.
     */
    public boolean updateAnimation(int velocity) {
        if (targetBounds.top < bounds.top) {
            int height = bounds.height();
            int top = Math.max(bounds.top - ScreenHelper.getScaled(velocity), targetBounds.top);
            bounds.set(bounds.left, top, bounds.right, top + height);
            return true;
        }
        return false;
    }
}

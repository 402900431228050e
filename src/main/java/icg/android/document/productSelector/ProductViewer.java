/*
 * Paints a paged grid of catalogue tiles, each either a folder tile for a family or a product tile
 * with its image or colour, price label, stock bubble, container-level bar, "not available" text,
 * selection mark and disabled shade. Setters store display options and data, and some of them call
 * refresh(). The drawItem override reads those options when it paints each item. All drawing
 * reuses Paint and Rect fields built once in the constructor, so every branch sets colour, style
 * or size before it draws. An AccessibilityNodeProvider exposes the current page's items as
 * virtual children and turns an accessibility click into sendItemSelected.
 */
package icg.android.document.productSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;

import icg.android.appStyles.AppColors;
import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.services.product.DaoProduct;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.containerChange.ContainerPercentage;
import icg.tpv.entities.containerChange.ContainerPercentages;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

/**
 * Tiles are laid out by PageViewer using the fixed item size and gap assigned in the constructor,
 * and the viewer returns them through the overridden size getters.
 */
public class ProductViewer extends PageViewer {
    /**
     * When false, drawItem skips both the price label and the round stock bubble, because the
     * bubble is drawn inside the price branch.
     */
    private boolean isPriceVisible;
    /**
     * Only affects products and families whose isUnavailable flag is set; a product's isDisabled
     * flag dims it whatever this value is.
     */
    private boolean isUnavailableVisible;
    /**
     * Picks the larger info icon (52 scaled px instead of 40) in drawItem.
     */
    private boolean isHandledDevice;

    /**
     * Read only when a family has no cached priceRangeAsString yet, so changing it later does not
     * reformat already cached prices.
     */
    private Currency currency;
    /**
     * Scratch rectangle that receives text bounds while drawFamily measures a family name.
     */
    private final Rect familyRect = new Rect();
    /**
     * Shared by the product image and the info icon, which are drawn one after the other with
     * different rectangles.
     */
    private final Rect imageRect = new Rect();
    /**
     * Added to the unscaled price font sizes 14, 16 or 18 before scaling.
     */
    private int extraTextSize = 0;
    /**
     * Starts as an empty set, so no container bar is drawn until percentages are set or added.
     */
    private ContainerPercentages percentatges = new ContainerPercentages();
    /**
     * When false, the info icon is not drawn even for products that have detail info.
     */
    public boolean showProductInfo = true;
    /**
     * When true, the stock bubble shows "?" instead of the availability number; refreshPaints
     * keeps it in step with the bubble colour.
     */
    public boolean isConnectionLost = false;

    // Paint to draw the round Units Bubble
    private final Paint circleUnitsControl;
    private final Paint percentageBackground;
    private final Paint barBackground;
    /**
     * Nine-patch frame stretched over a selected tile, used only in multiple-selection mode.
     */
    private final NinePatchDrawable maskSelectedBitmap;
    /**
     * Translucent white fill laid over every product tile while the viewer is disabled.
     */
    private final Paint disabledPaint;
    /**
     * Together with targetRect, sets the source and destination when the mask bitmap is stretched
     * over a colour-only product tile.
     */
    private final Rect sourceRect;
    private final Rect targetRect;
    private final Rect textBounds;
    /**
     * Its colour, style and stroke width change several times while one item is drawn, so every
     * use sets them again first.
     */
    private final Paint backPaint;
    private final Paint productBackground;
    /**
     * Per item its colour is set to the offer or normal shade, and then its alpha is replaced by
     * the dimming value.
     */
    private final Paint priceBackground;
    private final TextPaint notAvailableTextPaint;
    /**
     * The folder and back-folder bitmaps are decoded once here and drawn at their own size in
     * drawFamily.
     */
    private final Bitmap folderBitmap;
    private final Bitmap previousFolderBitmap;
    private final Bitmap maskBitmap;
    private final Bitmap icoInfo;

    // Paint to draw the units inside the round bubble
    private final TextPaint circleTextPaint;

    // Paint to draw the price, the names and the percentage labels
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Builds every paint and bitmap once, so the drawing methods only change their settings
     * instead of allocating them.
     */
    public ProductViewer(Context context, AttributeSet attrs){
        super(context, attrs);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);

        circleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        circleTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        circleTextPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        circleTextPaint.setTextAlign(Paint.Align.CENTER);
        circleTextPaint.setColor(Color.WHITE);

        notAvailableTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        notAvailableTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        notAvailableTextPaint.setFlags(notAvailableTextPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        notAvailableTextPaint.setTextAlign(Paint.Align.LEFT);
        // The "not available" text has a fixed scaled size of 18, which does not depend on
        // fontSize.
        notAvailableTextPaint.setTextSize(ScreenHelper.getScaled(18));
        notAvailableTextPaint.setFakeBoldText(true);
        notAvailableTextPaint.setColor(0xffb54b4b);

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(0xff999999);
        backPaint.setStyle(Paint.Style.STROKE);

        priceBackground=new Paint();
        priceBackground.setColor(0x99000000);
        priceBackground.setStyle(Paint.Style.FILL);

        productBackground = new Paint();
        productBackground.setStyle(Style.FILL);

        maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
        folderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
        previousFolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.previous_folder);
        sourceRect = new Rect();
        targetRect = new Rect();
        textBounds = new Rect();

        disabledPaint=new Paint();
        disabledPaint.setStyle(Paint.Style.FILL);
        disabledPaint.setColor(0x65ffffff);

        // These unscaled values are written into the base viewer's size fields and read back
        // through getItemWidth, getItemHeight and getMargin.
        itemWidth=130;
        itemHeight=135;
        itemGap=3;

        maskSelectedBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.maskselected);
        icoInfo = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.medicalalert);

        percentageBackground = new Paint();
        percentageBackground.setStyle(Style.FILL);

        barBackground = new Paint();
        barBackground.setStyle(Style.STROKE);
        barBackground.setColor(0xff909090);

        circleUnitsControl = new Paint();
        circleUnitsControl.setColor(0xff9abf58);
        circleUnitsControl.setStyle(Style.FILL);

        // Marks the view as important for accessibility so services query the provider returned by
        // getAccessibilityNodeProvider.
        setContentDescription("product_viewer");
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private DaoProduct daoProduct;

    /**
     * Optional; while it is null, drawRemainingPercentage matches percentages against the product
     * id itself instead of a size id.
     */
    public void setDaoProduct(DaoProduct daoProduct){
        this.daoProduct = daoProduct;
    }

    public void setIsHandledDevice(boolean isHandledDevice){
        this.isHandledDevice = isHandledDevice;
    }

    /**
     * Replaces the whole set; later calls to addContainerPercentages change this same object.
     */
    public void setContainerPercentages(final ContainerPercentages percentatges) {
        this.percentatges = percentatges;
    }

    /**
     * Add a list of percentages to the viewer to change the existing ones
     * @param parcialContainerPercentages percentages to add
     */
    public void addContainerPercentages(final ContainerPercentages parcialContainerPercentages) {
        // Merges by productSizeId: each new entry removes at most one saved entry with the same
        // id, and then all new entries are appended. For example, saved {1:80, 2:30} merged with
        // new {2:10, 3:50} first becomes {1:80} and then {1:80, 2:10, 3:50}.
        for (final ContainerPercentage newContainerPercentages : parcialContainerPercentages.list) {
            for (final ContainerPercentage savedContainerPercentages : percentatges.list) {
                if (savedContainerPercentages.productSizeId == newContainerPercentages.productSizeId) {
                    // The break ends the inner loop before its iterator moves on over the list
                    // that was just changed.
                    percentatges.list.remove(savedContainerPercentages);
                    break;
                }
            }
        }
        // Appending after the removals means every id in the new batch is now backed by the new
        // value.
        percentatges.list.addAll(parcialContainerPercentages.list);
    }

    /**
     * refresh() repaints at once so the price labels appear or disappear without waiting for
     * another redraw.
     */
    public void setPriceVisible(boolean isPriceVisible){
        this.isPriceVisible=isPriceVisible;
        refresh();
    }

    public void setUnavailableVisible(boolean isUnavailableVisible) {
        this.isUnavailableVisible = isUnavailableVisible;
        refresh();
    }

    /**
     * Does not repaint; it only affects items whose price string has not been cached yet.
     */
    public void setCurrency(Currency currency){
        this.currency = currency;
    }

    /**
     * Does not repaint; the new size is used at the next draw.
     */
    public void setExtraPriceTextSize(int extraTextSize) {
        this.extraTextSize = extraTextSize;
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected int getMargin() {
        return itemGap;
    }

    /*
     * Draw one item of the viewer
     */
    @Override
    protected void drawItem(Canvas canvas, PVPItem item) {
        // A null item draws nothing at all, not even the grey placeholder outline.
        if (item==null)
            return;

        // An item without a data context falls through to the grey outline in the else branch.
        if (item.hasDataContex()){
            // The data context is assumed to be a FamilyProduct; any other type would fail this
            // cast.
            FamilyProduct family = (FamilyProduct)item.getDataContext();

            backPaint.setColor(AppColors.background);
            backPaint.setStyle(Paint.Style.FILL);

            // We draw a light background to the full rectangle area for the item
            canvas.drawRect(item.getPosition().x,
                    item.getPosition().y,
                    item.getPosition().x + getItemWidth(),
                    item.getPosition().y + getItemHeight(),
                    backPaint);

            backPaint.setStyle(Paint.Style.STROKE);
            backPaint.setColor(Color.GRAY);
            backPaint.setStrokeWidth(0.5f);

            // we draw a border for the full rectangle area
            canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(1),
                    item.getPosition().y + ScreenHelper.getScaled(1),
                    item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(1),
                    item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(3),
                    backPaint);

            // Families and folders are drawn by drawFamily, and the early return also skips the
            // selection highlight and the disabled shade for them.
            if (!family.isProduct){
                drawFamily(canvas, item, family);
                //if it's no product don't draw the rest
                return;
            }

            //If a product is unavailable we draw a message and disable some elements
            int alpha = 255;
            // isDisabled always counts as unavailable, while isUnavailable counts only when
            // isUnavailableVisible is on.
            boolean showUnavailable = (isUnavailableVisible && family.isUnavailable) || family.isDisabled;
            // A null availability means stock is not tracked, so only a tracked value of zero or
            // less counts as out of stock.
            boolean outOfStock = family.getAvailability() != null && family.getAvailability() <=0;
            boolean outOfTextValue = showUnavailable || outOfStock;

            // Alpha 40 dims the image or colour and the info icon, and label backgrounds use 40
            // instead of 170 in the same case.
            if (outOfTextValue)
                alpha = 40;
            int alphaLabelText = outOfTextValue ? 40 : 170;

            if (family.getImage()!=null){
                // The decoded bitmap is cached on the item so each image is decoded only once; if
                // decoding returns null, the decode is tried again on the next draw.
                if (item.image==null) {
                    item.image = BitmapFactory.decodeByteArray(family.getImage(), 0, family.getImage().length);
                }

                if (item.image!=null){
                    // The image area stops 44 scaled px above the tile bottom, which leaves room
                    // for the name drawn below it.
                    imageRect.set(
                            item.getPosition().x + ScreenHelper.getScaled(2),
                            item.getPosition().y + ScreenHelper.getScaled(2),
                            item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                            item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(44));

                    drawScaledBitmap(item.image, canvas, imageRect, alpha);
                }
            }
            else{
                // the product don't have a image
                productBackground.setColor((int)family.color);
                productBackground.setAlpha(alpha);
                targetRect.set(item.getPosition().x + ScreenHelper.getScaled(2),
                        item.getPosition().y + ScreenHelper.getScaled(2),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                        item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4));

                // first we draw the color
                canvas.drawRect(targetRect, productBackground);

                // then we draw the background mask
                sourceRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                // The mask bitmap is stretched from its full size onto the coloured rectangle to
                // shade it.
                canvas.drawBitmap(maskBitmap, sourceRect, targetRect, null);
            }

            // The info icon sits 5 scaled px in from the top-left corner and takes 40 scaled px,
            // or 52 on a handheld device.
            if (family.hasDetailInfo() && showProductInfo){
                int left = item.getPosition().x + ScreenHelper.getScaled(5);
                int top = item.getPosition().y + ScreenHelper.getScaled(5);
                if (!isHandledDevice){
                    imageRect.set(
                            left,
                            top,
                            left + ScreenHelper.getScaled(40),
                            top + ScreenHelper.getScaled(40));
                } else {
                    imageRect.set(
                            left,
                            top,
                            left + ScreenHelper.getScaled(52),
                            top + ScreenHelper.getScaled(52));
                }
                drawScaledBitmap(icoInfo, canvas, imageRect, alpha);
            }

            // On the right side of the panel we show the volumes remaining
            drawRemainingPercentage(family, item.getPosition().y, item.getPosition().x, canvas);

            if (isPriceVisible){
                // Offer and possible-offer products get a green label; other products get a dark
                // one.
                if(family.isOffer || family.isPossibleOffer){
                    // is an offer product
                    priceBackground.setColor(0xcc70a965);
                } else {
                    // normal product
                    priceBackground.setColor(0xaa000000);
                }

                // Replaces the alpha of the colour chosen above, so a dimmed product's label drops
                // to 40 whatever shade it uses.
                priceBackground.setAlpha(alphaLabelText);


                // The price string is built once and cached on the family, using whatever currency
                // is set at that moment.
                if(family.priceRangeAsString == null)
                    family.setPriceRangeAsString(currency, true);

                int extraTextRectSize = 0;
                int multiplierPosX = 0;
                // Longer price strings get a smaller font and a wider label: more than 12
                // characters gives size 14 and 23 extra, 11 to 12 characters gives 16 and 10
                // extra, 8 to 10 characters gives 18 and 8 extra, and 7 or fewer gives 18 and 0
                // extra.
                if(family.getPriceRangeAsString().length()>12) {
                    textPaint.setTextSize(ScreenHelper.getScaled(14 + extraTextSize));
                    extraTextRectSize = 23;
                    multiplierPosX = -3;
                } else if(family.getPriceRangeAsString().length()>10){
                    textPaint.setTextSize(ScreenHelper.getScaled(16 + extraTextSize));
                    extraTextRectSize = 10;
                    multiplierPosX = -1;
                }else{
                    if(family.getPriceRangeAsString().length()>7)
                        extraTextRectSize = 8;
                    textPaint.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
                }

                // Text is slightly grey when the product is disabled or shown as unavailable.
                textPaint.setColor(!showUnavailable ? Color.WHITE : 0xffeeeeee);
                // When stock is tracked, the price label moves down to y 26–50 with a fixed width
                // of 75 to clear the bubble in the top-right corner; the width extras from the
                // length tiers are not used here.
                if(family.availability != null){
                    // draw price rect
                    canvas.drawRect(item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(75),
                            item.getPosition().y + ScreenHelper.getScaled(26),
                            item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(5),
                            item.getPosition().y + ScreenHelper.getScaled(50),
                            priceBackground);

                    // draw price text
                    canvas.drawText(
                            family.getPriceRangeAsString(),
                            item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(55),
                            item.getPosition().y + ScreenHelper.getScaled(45),
                            textPaint);

                    // Centre of the stock bubble, 11 scaled px in from the right and 12 down from
                    // the top of the item bounds.
                    int ax = item.getBounds().right - ScreenHelper.getScaled(11);
                    int ay = item.getBounds().top + ScreenHelper.getScaled(12);

                    // Clamps availability to 0..99 and writes the result back into the family, so
                    // the number always fits in the bubble as at most two digits.
                    if(family.availability > 99)
                        family.availability = 99;
                    else if(family.availability < 0)
                        family.availability = 0;

                    circleTextPaint.setTextSize(ScreenHelper.getScaled(18));
                    canvas.drawCircle(ax, ay, ScreenHelper.getScaled(12), circleUnitsControl);
                    // Shows either "?" when the connection is lost or the clamped number, with the
                    // baseline 7 scaled px below the centre to roughly centre the text vertically.
                    canvas.drawText(String.valueOf(isConnectionLost ? "?" : family.availability), ax, ay + ScreenHelper.getScaled(7),circleTextPaint);

                } else {
                    // only price rect
                    canvas.drawRect(item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(75 + extraTextRectSize),
                            item.getPosition().y + ScreenHelper.getScaled(4),
                            item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(5),
                            item.getPosition().y + ScreenHelper.getScaled(31),
                            priceBackground);

                    canvas.drawText(
                            family.getPriceRangeAsString(),
                            item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(extraTextRectSize * 1.75f + 55),
                            item.getPosition().y + ScreenHelper.getScaled(25 + multiplierPosX),
                            textPaint);
                }
            }

            // then the product name
            if (family.getImage()!=null) {
                // With an image, the name goes under the picture in grey at the base fontSize,
                // shrinking by 3 if it does not fit on one line.
                textPaint.setTextSize(fontSize);

                // This save, and the one in the else branch, pair with the single restore after
                // the if/else, which undoes both the clip and the translate.
                canvas.save();
                canvas.clipRect(item.getBounds());

                textPaint.getTextBounds(family.getName(), 0, family.getName().length(), targetRect);

                int top;
                // If the name fits on one line it sits 37 scaled px above the bottom. Otherwise,
                // at the smaller size it sits 33 above if it now fits and 45 above if it still
                // wraps; in portrait it moves up a further 10.
                if (targetRect.width() < getItemWidth() - ScreenHelper.getScaled(4)){
                    top = item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(37);
                }
                else{
                    textPaint.setTextSize(fontSize - 3);
                    textPaint.getTextBounds(family.getName(), 0, family.getName().length(), targetRect);

                    if (targetRect.width() < getItemWidth() - ScreenHelper.getScaled(2)){
                        top = item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(33);
                    }else{
                        top = item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(45);
                    }
                    // in portrait orientation the text is moved up
                    top = !ScreenHelper.isHorizontal ? top - ScreenHelper.getScaled(10) : top;
                }

                textPaint.setColor(!showUnavailable && !outOfStock ? 0xff777777 : Color.LTGRAY);
                String name = family.getName();

                // Line spacing is tightened to 0.8 in portrait so wrapped names take less height.
                float spacing = ScreenHelper.isHorizontal? 1f : 0.8f;

                // Wraps the name, centred, to the tile width minus 2 scaled px; lines past the
                // tile are cut off by the clip.
                StaticLayout mTextLayout = new StaticLayout(name, textPaint, getItemWidth() - ScreenHelper.getScaled(2), Alignment.ALIGN_CENTER, spacing, 0, false);


                // The layout draws from its own origin, so the canvas is moved to the text's
                // top-left first.
                canvas.translate(item.getPosition().x + ScreenHelper.getScaled(2), top);
                mTextLayout.draw(canvas);
            }
            else {
                // Without an image, the name is drawn larger (fontSize + 3) in white over the
                // coloured tile, and its top moves up as the measured width grows.
                textPaint.setTextSize(fontSize + 3);
                textPaint.getTextBounds(family.getName(), 0, family.getName().length(), textBounds);

                int top;
                // The first threshold is one line width minus 8; the second is getItemWidth()
                // times ScreenHelper.getScaled(2) minus 8. Wider names drop to fontSize − 1 and
                // start at 32; in portrait every case moves down 15.
                if (textBounds.width() < getItemWidth() - ScreenHelper.getScaled(8)) {
                    top = item.getPosition().y + ScreenHelper.getScaled(55);
                } else if (textBounds.width() < (getItemWidth() * ScreenHelper.getScaled(2)) - ScreenHelper.getScaled(8)) {
                    top = item.getPosition().y + ScreenHelper.getScaled(40);
                } else {
                    textPaint.setTextSize(fontSize - 1);
                    top = item.getPosition().y + ScreenHelper.getScaled(32);
                }
                top = !ScreenHelper.isHorizontal ? top + ScreenHelper.getScaled(15) : top;

                canvas.save();
                canvas.clipRect(item.getBounds());

                textPaint.setColor(!showUnavailable && !outOfStock ? Color.WHITE : 0xffeeeeee);
                String name = family.getName();

                float spacing = 1f;

                StaticLayout mTextLayout = new StaticLayout(name, textPaint, getItemWidth()  - ScreenHelper.getScaled(8), Alignment.ALIGN_CENTER, spacing, 0, false);
                canvas.translate(item.getPosition().x + ScreenHelper.getScaled(2), top);
                mTextLayout.draw(canvas);
            }
            // Undoes the clip and translate from whichever name branch ran.
            canvas.restore();

            /*----------------------------------------------------
             * Show the product not available text
             ---------------------------------------------------*/
            if ((isUnavailableVisible && family.isUnavailable) || outOfStock) {
                canvas.save();
                canvas.clipRect(item.getBounds());

                // The text is placed 100 scaled px above the bottom on image tiles and 60 on
                // colour tiles, measured from the item bounds rather than itemHeight.
                int top = item.getPosition().y + item.getBounds().height() - ScreenHelper.getScaled(family.getImage() != null ? 100 : 60);

                // Uses the localised "NotAvailable" message, in upper case.
                String notAvailableText = MsgCloud.getMessage("NotAvailable").toUpperCase();
                float spacing = 1f;
                StaticLayout mTextLayout = new StaticLayout(notAvailableText, notAvailableTextPaint, getItemWidth() - ScreenHelper.getScaled(8), Alignment.ALIGN_CENTER, spacing, 0, false);
                canvas.translate(item.getPosition().x  + ScreenHelper.getScaled(5), top);
                mTextLayout.draw(canvas);

                canvas.restore();
            }

            // Drawn after all content so it covers it: a nine-patch frame in multiple-selection
            // mode, and a translucent green fill over the whole tile otherwise.
            if (item.isSelected){
                if (getSelectionMode() == SelectionMode.MULTIPLE){
                    maskSelectedBitmap.setBounds(
                            item.getPosition().x + ScreenHelper.getScaled(2),
                            item.getPosition().y + ScreenHelper.getScaled(2),
                            item.getPosition().x + itemWidth - ScreenHelper.getScaled(2),
                            item.getPosition().y + itemHeight - ScreenHelper.getScaled(4));
                    maskSelectedBitmap.draw(canvas);
                }
                else {
                    backPaint.setColor(0xaad7e5be);
                    backPaint.setStyle(Paint.Style.FILL);

                    // We draw a translucent highlight over the full rectangle area for the selected item
                    canvas.drawRect(item.getPosition().x,
                            item.getPosition().y,
                            item.getPosition().x + getItemWidth(),
                            item.getPosition().y + getItemHeight(),
                            backPaint);
                }
            }

            // Drawn last, so it also shades any selection mark.
            if (!isEnabled()){
                //If the viewer is not enabled we cover the product image and name with a transparent whitish shade
                canvas.drawRect(
                        item.getPosition().x + ScreenHelper.getScaled(2),
                        item.getPosition().y + ScreenHelper.getScaled(2),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                        item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4),
                        disabledPaint);
            }
        }
		else{
			//in another case we paint a grey rectangle
            backPaint.setColor(Color.LTGRAY);
            backPaint.setStyle(Paint.Style.STROKE);
            backPaint.setStrokeWidth(0.5f);

			canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
	                item.getPosition().y + ScreenHelper.getScaled(2),
	                item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
	                item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4),
	            backPaint);
		}
    }

    /*
     * Draw the containers remaining for one product
     */
    private void drawRemainingPercentage(FamilyProduct family, int top, int left, Canvas canvas) {
        //Prepare the container percentage
        int container = -1;

        // Percentages are keyed by product size; the product id is used unless the DAO returns at
        // least one size, in which case the first size's id is used.
        int productSizeId = family.productId;
        // Any exception from the DAO is swallowed, leaving the product id as the key.
        try {
            if (daoProduct != null) {
                List<ProductSize> listProductSizes = daoProduct.getProductSizes(family.productId);
                if(!listProductSizes.isEmpty())
                    productSizeId = listProductSizes.get(0).productSizeId;
            }
        } catch (Exception e){
            //do nothing
        }

        // The first entry with a matching size id wins; container stays −1 if there is none.
        for (ContainerPercentage percentage : percentatges.list) {
            if (percentage.productSizeId != productSizeId) continue;
            container = percentage.getPercentage();
            break;
        }

        // Products with no matching percentage get no bar at all.
        if (container == -1) return;

        //Draw the containers remaining
        if (container >= 50) {
            percentageBackground.setColor(0x9963af36);
        } else if(container > 20) {
            percentageBackground.setColor(0x99efc73c);
        } else {
            percentageBackground.setColor(0x99cf233b);
        }

        // The bar column starts 7 scaled px below the tile top and is itemHeight minus 51 scaled
        // px tall, split into four whole-pixel segments.
        int top_value = top + ScreenHelper.getScaled(7);
        final int height = itemHeight - ScreenHelper.getScaled(51);
        final int increments = height / 4;

        final int bottom_value = top_value + (increments * 4);
        // The fill rises from the bottom in proportion to the level. For height 84 and level 75,
        // the top is top_value+1+(84−63) = top_value+22. At level 0 it would be top_value+85,
        // beyond bottom_value = top_value+84, so it is clamped and the bar is empty.
        final double calc_top = top_value + 1 + (int)((height) - ((height / 100.0) * container));
        final int top_bar = calc_top > bottom_value ? bottom_value : (int)calc_top;

        canvas.drawRect(
                left + itemWidth - ScreenHelper.getScaled(20),
                top_bar,
                left + itemWidth - ScreenHelper.getScaled(9),
                bottom_value,
                percentageBackground);

        textPaint.setTextSize(ScreenHelper.getScaled(18));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The += inside the last argument makes each segment's bottom the next segment's top,
        // giving four stacked outlined boxes.
        for (int index = 0; index < 4; index++) {
            canvas.drawRect(
                    left + itemWidth - ScreenHelper.getScaled(21),
                    top_value,
                    left + itemWidth - ScreenHelper.getScaled(9),
                    top_value += increments,
                    barBackground);
        }
    }

    /*
     * Draw a family item
     */
    private void drawFamily(Canvas canvas, PVPItem item, FamilyProduct family) {
        //Position of the folder image, just positioned on top of the name
        int x = ScreenHelper.getScaled(79);
        // The folder icon slot is 79 scaled px, centred horizontally and placed a third of the way
        // down the free vertical space.
        int y = ScreenHelper.getScaled(79);
        x = item.getPosition().x + (itemWidth - x) / 2;
        y = item.getPosition().y + (itemHeight - y) / 3;

        //If a family is unavailable we draw a message and disable some elements
        int alpha = 255;
        // Only isUnavailable with isUnavailableVisible dims a family; isDisabled and availability
        // are not checked here.
        boolean isFamilyUnavailable = (isUnavailableVisible && family.isUnavailable);
        if (isFamilyUnavailable) {
            alpha = 40;
        }

        //Draw the folder background
        bitmapPaint.setAlpha(alpha);
        // A parent-folder entry shows the back-folder icon instead of the plain folder.
        if (family.isParentFolder) {
            DrawBitmapHelper.drawBitmap(canvas, previousFolderBitmap, x, y, bitmapPaint);
        } else {
            DrawBitmapHelper.drawBitmap(canvas, folderBitmap, x, y, bitmapPaint);
        }

        //Draw the text of familyItem
        canvas.save();
        canvas.clipRect(item.getBounds());

        textPaint.setTextSize(fontSize + 3);
        textPaint.getTextBounds(family.getName(), 0, family.getName().length(), familyRect);

        // ratio1 and ratio2 are distances from the tile bottom to the name's top, with larger
        // values when fontSize equals scaled 21, and both grow by 35 scaled px in portrait.
        int ratio1 = fontSize == ScreenHelper.getScaled(21) ? ScreenHelper.getScaled(42) : ScreenHelper.getScaled(35);
        int ratio2 = ScreenHelper.getScaled(fontSize == ScreenHelper.getScaled(21) ? 55 : 44);

        ratio1 =  !ScreenHelper.isHorizontal ? ratio1 + ScreenHelper.getScaled(35) : ratio1;
        ratio2 =  !ScreenHelper.isHorizontal ? ratio2 + ScreenHelper.getScaled(35) : ratio2;

        int textY;
        // A name that fits at fontSize+3 uses ratio1. Otherwise it is measured again at fontSize:
        // if it still does not fit it uses ratio2, which starts higher to leave room for wrapping,
        // and if it fits now it uses ratio1.
        if (familyRect.width() < getItemWidth() - ScreenHelper.getScaled(8)) {
            textY = item.getPosition().y + getItemHeight() - ratio1;
        } else {
            textPaint.setTextSize(fontSize);
            textPaint.getTextBounds(family.getName(), 0, family.getName().length(), familyRect);

            if (familyRect.width() >= getItemWidth() - ScreenHelper.getScaled(8)) {
                textY = item.getPosition().y + getItemHeight() - ratio2;
            } else {
                textY = item.getPosition().y + getItemHeight() - ratio1;
            }
        }

        textPaint.setColor(!isFamilyUnavailable ? 0xff777777 : Color.LTGRAY);
        canvas.translate(item.getPosition().x + ScreenHelper.getScaled(4), textY);
        StaticLayout mTextLayout = new StaticLayout(family.getName(), textPaint, getItemWidth() - ScreenHelper.getScaled(5), Alignment.ALIGN_CENTER, 1, 0, false);
        mTextLayout.draw(canvas);

        canvas.restore();

        // For an unavailable family, the text is drawn 60 scaled px below the tile top, over the
        // dimmed folder.
        if (isFamilyUnavailable) {
            int top = item.getPosition().y + ScreenHelper.getScaled(60);
            canvas.save();
            canvas.clipRect(item.getBounds());

            String notAvailableText = MsgCloud.getMessage("NotAvailable").toUpperCase();
            float spacing = 1f;
            StaticLayout notAvailableLayout = new StaticLayout(notAvailableText, notAvailableTextPaint, getItemWidth() - ScreenHelper.getScaled(8), Alignment.ALIGN_CENTER, spacing, 0, false);
            canvas.translate(item.getPosition().x  + ScreenHelper.getScaled(5), top);
            notAvailableLayout.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Function to change the colors when the connection is not available
     * @param isConnected if the app has connection
     */
    public void refreshPaints(boolean isConnected) {
        // When disconnected the stock bubble turns red and shows "?"; both settings are reversed
        // on reconnection, followed by a repaint.
        if (!isConnected) {
            circleUnitsControl.setColor(0xffcc3232);
            isConnectionLost = true;
        } else {
            circleUnitsControl.setColor(0xff9abf58);
            isConnectionLost = false;
        }
        refresh();
    }

    /**
     * View.NO_ID describes the viewer itself; any other id is an index into the current page's
     * item list.
     */
    private final AccessibilityNodeProvider provider = new AccessibilityNodeProvider() {
        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            if(virtualViewId == View.NO_ID){
                final AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(ProductViewer.this);
                info.setSource(ProductViewer.this, View.NO_ID);
                info.setClassName(this.getClass().getName());

                onInitializeAccessibilityNodeInfo(info);

                // The collection row count comes from page1's items in a single column, while the
                // children come from the current page.
                AccessibilityNodeInfo.CollectionInfo collectionInfo = AccessibilityNodeInfo.CollectionInfo.obtain(page1.getPVPItems().size(),1,false);
                info.setCollectionInfo(collectionInfo);

                // Each child's virtual id is its position in the current page, which matches the
                // index used in the else branch and in performAction.
                for(int i = 0; i < viewPort.getCurrentPage().getPVPItems().size(); i++){
                    info.addChild(ProductViewer.this, i);
                }
                return info;
            } else {
                final PVPItem item = viewPort.getCurrentPage().getPVPItems().get(virtualViewId);
                final AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
                info.setSource(ProductViewer.this, virtualViewId);
                info.setClassName(Button.class.getName());
                info.setPackageName(ProductViewer.this.getContext().getPackageName());

                // Item bounds are copied into a new Rect so the node does not share the item's own
                // rectangle.
                Rect boundsInParent = new Rect(
                        item.getBounds().left,
                        item.getBounds().top,
                        item.getBounds().right,
                        item.getBounds().bottom);
                info.setBoundsInParent(boundsInParent);

                // Screen bounds are the in-view bounds shifted by the viewer's position on screen.
                Rect boundsInScreen = new Rect(boundsInParent);
                int[] locationOnScreen = new int[2];
                ProductViewer.this.getLocationOnScreen(locationOnScreen);
                boundsInScreen.offset(locationOnScreen[0], locationOnScreen[1]);
                info.setBoundsInScreen(boundsInScreen);

                Object dataContext = item.getDataContext();
                // Only FamilyProduct items get a name, an id taken from productId, and click and
                // focus actions; other items keep just their bounds and class.
                if(dataContext instanceof FamilyProduct){
                    FamilyProduct family = (FamilyProduct)dataContext;
                    info.setContentDescription(family.getName());
                    info.setViewIdResourceName(String.valueOf(family.productId));
                    info.setVisibleToUser(true);

                    info.setClickable(true);
                    info.setFocusable(true);
                    info.setEnabled(true);
                    info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                    info.addAction(AccessibilityNodeInfo.ACTION_FOCUS);
                }
                return info;
            }
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // A click on a child selects its item through the base viewer's selection path; every
            // other action, and any action on the host node, is reported as not handled.
            if (action == AccessibilityNodeInfo.ACTION_CLICK && virtualViewId != View.NO_ID) {
                final PVPItem item = viewPort.getCurrentPage().getPVPItems().get(virtualViewId);
                sendItemSelected(item, false);
                return true;
            }
            return false;
        }
    };

    /**
     * Always returns the same provider, so accessibility services always see the viewer's virtual
     * item tree.
     */
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return provider;
    }
}

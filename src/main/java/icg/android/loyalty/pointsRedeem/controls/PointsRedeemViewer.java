/*
 * Shows a paged grid of loyalty-card redemption items and paints each one as a tile. setDataSource
 * stores the card, the service lines and the page size. initializePage and setPage then slice the
 * card's redeemable items into pages and hand them to the base PageViewer. The base viewer calls
 * drawItem for each cell. A cell shows the product image when one matches in productImages, or
 * otherwise a coloured tile with the product name. Each cell gets a points badge whose colour
 * comes from canSelectProduct, which compares the item cost with getRemainingPoints. The points
 * balance is recomputed from the card on every draw, so selected units show up as soon as the view
 * is redrawn.
 */
package icg.android.loyalty.pointsRedeem.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.appStyles.AppColors;
import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.tpv.entities.Page;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardTypePoints;
import icg.tpv.entities.loyalty.ProductPoints;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductUnitList;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PointsRedeemViewer extends PageViewer {

    /**
     * Cleared by initializePage so that the next setPage call resets the item source and page
     * count; later calls only replace the elements of the current page.
     */
    private boolean isInitialized;

    private LoyaltyCard loyaltyCard;
    private int recordsPerPage;
    /**
     * Never null once setDataSource has run, because a null argument is replaced with an empty
     * list; canSelectProduct depends on this.
     */
    private ProductUnitList serviceLines;
    private final Rect bitmapRect = new Rect();
    private final Rect innerBounds = new Rect();

    private final Rect textRect = new Rect();
    /**
     * backPaint is shared by every part of drawItem and restyled many times; each use sets its
     * colour, style and stroke first, so a step that is moved must bring its own settings.
     */
    private final Paint backPaint, whiteBackground;
    private final Paint pointsBackground;
    private final Paint productBackground;
    private Bitmap circleBitmap;
    private final Bitmap maskBitmap;
    private final Paint disabledPaint;
    private final TextPaint textPaint;
    /**
     * May be null, in which case every item is drawn as a coloured tile. It is searched on each
     * draw by getProductImage.
     */
    private List<Product> productImages;

    public PointsRedeemViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        isInitialized = false;

        // Shared by all text in drawItem. Size, colour and alignment are set again before each
        // text draw because earlier steps leave them changed, for example CENTER after the units
        // counter.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(0xff999999);
        backPaint.setStyle(Paint.Style.STROKE);

        whiteBackground = new Paint();
        whiteBackground.setColor(0xAAFFFFFF);
        whiteBackground.setStyle(Paint.Style.FILL);

        pointsBackground = new Paint();
        pointsBackground.setColor(0x99000000);
        pointsBackground.setStyle(Paint.Style.FILL);

        productBackground = new Paint();
        productBackground.setStyle(Paint.Style.FILL);

        // Decoded once per view. It is stretched over every coloured tile in drawItem.
        maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);

        disabledPaint = new Paint();
        disabledPaint.setStyle(Paint.Style.FILL);
        disabledPaint.setColor(0x65FFFFFF);

        circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_units);

        // In portrait the units circle is enlarged by 1.5, matching the larger portrait text sizes
        // used for the count drawn over it.
        if (!ScreenHelper.isHorizontal) {
            circleBitmap = Bitmap.createScaledBitmap(circleBitmap, (int) (circleBitmap.getWidth() * 1.5), (int) (circleBitmap.getHeight() * 1.5), true);
        }
    }

    /**
     * The base-class itemWidth wins when it is non-zero. Otherwise the width depends on the screen
     * shape (93, 130 or 122) before scaling. A 4:3 resolution takes priority over the
     * extra-panoramic check.
     */
    protected int getItemWidth() {
        int iw;
        if (ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3)
            iw = 93;
        else if (ScreenHelper.isExtraPanoramic)
            iw = 130;
        else
            iw = 122;

        if (itemWidth == 0)
            return ScreenHelper.getScaled(iw);
        else
            return itemWidth;
    }

    /**
     * Same rule as the width: a non-zero base itemHeight is used, otherwise 135 scaled.
     */
    protected int getItemHeight() {
        if (itemHeight == 0)
            return ScreenHelper.getScaled(135);
        else
            return itemHeight;
    }

    protected int getMargin() {
        return ScreenHelper.getScaled(3);
    }

    /**
     * Draws one cell at pvpItem's position. The image cell or the coloured tile is drawn first,
     * then the shared selection overlay for image cells, the points badge, and finally the units
     * circle and dark border when units are selected. Because later steps paint over earlier ones,
     * the order sets what stays visible.
     */
    protected void drawItem(Canvas canvas, final PVPItem pvpItem) {
        if (pvpItem == null)
            return;

        // A cell without a data context is an empty slot and gets only a light outline (the final
        // else branch).
        if (pvpItem.hasDataContex()) {

            // The cast relies on setPage feeding the viewer only LoyaltyCardTypePoints elements.
            LoyaltyCardTypePoints ct = (LoyaltyCardTypePoints) pvpItem.getDataContext();
            Bitmap productImage = getProductImage(ct.getProduct());
            if (productImage != null) {
                // The white fill and the grey outline cover the same rectangle, inset 2 scaled
                // pixels on top and sides and 4 at the bottom.
                backPaint.setColor(0xffffffff);
                backPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(pvpItem.getPosition().x + ScreenHelper.getScaled(2), pvpItem.getPosition().y + ScreenHelper.getScaled(2), pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), backPaint);

                backPaint.setColor(0xff999999);
                backPaint.setStyle(Paint.Style.STROKE);
                backPaint.setStrokeWidth(0.5f);
                canvas.drawRect(pvpItem.getPosition().x + ScreenHelper.getScaled(2), pvpItem.getPosition().y + ScreenHelper.getScaled(2), pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), backPaint);

                // The image fills the cell except for a 54-scaled strip at the bottom, which is
                // left for the name. It is inset 2 on the left and top, and the right edge sits 4
                // in from the cell width.
                int marginRight = getItemWidth() - ScreenHelper.getScaled(4);
                int marginButton = getItemHeight() - ScreenHelper.getScaled(54);
                bitmapRect.set(pvpItem.getPosition().x + ScreenHelper.getScaled(2), pvpItem.getPosition().y + ScreenHelper.getScaled(2), pvpItem.getPosition().x + marginRight, pvpItem.getPosition().y + marginButton);
                drawScaledBitmap(productImage, canvas, bitmapRect);

                textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 19 : 29));
                canvas.save();
                // The clip stops 10 scaled pixels above the cell bottom so wrapped names cannot
                // spill into the next row. The save here is matched by the restore after the name
                // is drawn.
                innerBounds.set(pvpItem.getBounds().left, pvpItem.getBounds().top, pvpItem.getBounds().right, pvpItem.getBounds().bottom - ScreenHelper.getScaled(10));
                canvas.clipRect(innerBounds);

                int bottomTextMargin = ScreenHelper.getScaled(50);

                // In portrait, a name wider than the text width will wrap. The text block is
                // raised 20 more scaled pixels so that a second line still fits above the clip.
                if (!ScreenHelper.isHorizontal) {
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(ct.getProduct().getName(), 0, ct.getProduct().getName().length(), bounds);

                    if (bounds.width() > getItemWidth() - ScreenHelper.getScaled(4))
                        bottomTextMargin += ScreenHelper.getScaled(20);
                }

                int bottomMarginTop = pvpItem.getPosition().y + getItemHeight() - bottomTextMargin;
                // When the image reaches below the top of the text block, a translucent white
                // strip is drawn under the name so it stays readable over the picture.
                if (bitmapRect.bottom > bottomMarginTop) {
                    canvas.drawRect(pvpItem.getPosition().x + ScreenHelper.getScaled(3), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(40),
                            pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(3), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(6), whiteBackground);
                }

                textPaint.setColor(0xFF555555);
                textPaint.setTextAlign(Paint.Align.LEFT);
                String content = ct.getProduct().getName();
                // The StaticLayout wraps the name to the cell width minus 4 and centres each line.
                // The 0.8 spacing multiplier tightens the lines so two of them fit the bottom
                // strip.
                StaticLayout staticLayout = new StaticLayout(content, textPaint, getItemWidth() - ScreenHelper.getScaled(4), Layout.Alignment.ALIGN_CENTER, 0.8f, 0, false);
                // The translate moves the layout origin to the text block's top-left. It is undone
                // by the restore that follows.
                canvas.translate(pvpItem.getPosition().x + ScreenHelper.getScaled(2), bottomMarginTop);
                staticLayout.draw(canvas);

                canvas.restore();
            } else {
                // Fallback when there is no usable image. The tile is drawn as a background fill,
                // an outline, then the product's own colour, with the mask bitmap stretched over
                // it.
                backPaint.setColor(AppColors.background);
                backPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(pvpItem.getPosition().x, pvpItem.getPosition().y, pvpItem.getPosition().x + getItemWidth(), pvpItem.getPosition().y + getItemHeight(), backPaint);

                backPaint.setStyle(Paint.Style.STROKE);
                backPaint.setColor(0xff888888);
                backPaint.setStrokeWidth(0.5f);
                canvas.drawRect(pvpItem.getPosition().x + ScreenHelper.getScaled(1), pvpItem.getPosition().y + ScreenHelper.getScaled(1), pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(1), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(5), backPaint);

                // The product's backgroundcolor is cast to int and used as an ARGB colour.
                productBackground.setColor((int) ct.getProduct().backgroundcolor);

                canvas.drawRect(pvpItem.getPosition().x + ScreenHelper.getScaled(2), pvpItem.getPosition().y + ScreenHelper.getScaled(2), pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), productBackground);

                int maskLeft = pvpItem.getPosition().x + ScreenHelper.getScaled(2);
                int maskTop = pvpItem.getPosition().y + ScreenHelper.getScaled(2);
                int maskRight = getItemWidth() + maskLeft - ScreenHelper.getScaled(2);
                int maskBottom = getItemHeight() + maskTop - ScreenHelper.getScaled(2);

                canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), new Rect(maskLeft, maskTop, maskRight, maskBottom), null);

                if (ct.getProduct().getName() != null) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 34));
                    String content = ct.getProduct().getName();
                    StaticLayout staticLayout = new StaticLayout(content, textPaint, getItemWidth() - ScreenHelper.getScaled(8), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
                    // The name is centred vertically. For example, a 135-pixel cell with a
                    // 61-pixel layout gives a yOffset of 37.
                    int yOffset = (getItemHeight() - staticLayout.getHeight()) / 2;
                    int verticalOrigin = pvpItem.getPosition().y + yOffset;
                    canvas.save();
                    canvas.clipRect(pvpItem.getBounds());
                    textPaint.setColor(Color.WHITE);
                    canvas.translate(pvpItem.getPosition().x + ScreenHelper.getScaled(2), verticalOrigin);
                    staticLayout.draw(canvas);
                    canvas.restore();
                }

                // The coloured tile draws its own full-cell selection tint here, before the shared
                // badge and counter are painted on top.
                if (pvpItem.isSelected) {
                    backPaint.setColor(0xaad7e5be);
                    backPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(pvpItem.getPosition().x, pvpItem.getPosition().y, pvpItem.getPosition().x + getItemWidth(), pvpItem.getPosition().y + getItemHeight(), backPaint);
                }

                // A disabled viewer greys only the coloured tiles, using the translucent
                // disabledPaint.
                if (!this.isEnabled()) {
                    canvas.drawRect(pvpItem.getPosition().x + ScreenHelper.getScaled(2), pvpItem.getPosition().y + ScreenHelper.getScaled(2), pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), disabledPaint);
                }
            }

            // This selection overlay applies to the image cell; the tile draws its own above.
            if (productImage != null && pvpItem.isSelected) {
                backPaint.setColor(0xaad7e5be);
                backPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(pvpItem.getPosition().x + ScreenHelper.getScaled(2), pvpItem.getPosition().y + ScreenHelper.getScaled(2),
                        pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(5), backPaint);
            }

            // The badge is green when the item is still affordable (see canSelectProduct) and red
            // otherwise. It is re-evaluated on every draw.
            if (canSelectProduct(ct))
                pointsBackground.setColor(0xCC70A965);
            else
                pointsBackground.setColor(0xAAF04A4A);

            canvas.drawRect(pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(55), pvpItem.getPosition().y + ScreenHelper.getScaled(4),
                    pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(5), pvpItem.getPosition().y + ScreenHelper.getScaled(31), pointsBackground);
            textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 28));
            textPaint.setColor(Color.WHITE);
            String value = DecimalUtils.getBigDecimalAsString(ct.getPointsToRedeem());
            // The cost text is left-aligned, starting 35 scaled pixels in from the cell's right
            // edge, inside the badge.
            canvas.drawText(value, pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(35 + 0 / 2f), pvpItem.getPosition().y + ScreenHelper.getScaled(25 + 0 / 2f), this.textPaint);

            // The units count is centred over the circle, so alignment switches to CENTER. A dark
            // 1-pixel border also marks the cell as having units chosen.
            if (ct.getSelectedUnits() > 0) {//unidades seleccionadas
                DrawBitmapHelper.drawBitmap(canvas, circleBitmap, pvpItem.getPosition().x + 5, pvpItem.getPosition().y + ScreenHelper.getScaled(5), null);
                value = String.valueOf((int) ct.getSelectedUnits());
                textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 28));
                textPaint.setColor(Color.BLACK);
                textPaint.setTextAlign(Paint.Align.CENTER);
                int horizontalMargin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 25);
                int verticalMargin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 34);
                canvas.drawText(value, pvpItem.getPosition().x + horizontalMargin, pvpItem.getPosition().y + verticalMargin, this.textPaint);

                backPaint.setColor(0xff333333);
                backPaint.setStyle(Paint.Style.STROKE);
                backPaint.setStrokeWidth(1f);
                canvas.drawRect(pvpItem.getPosition().x + ScreenHelper.getScaled(2), pvpItem.getPosition().y + ScreenHelper.getScaled(2), pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(5), backPaint);
            }
        } else {
            backPaint.setColor(0xffcccccc);
            backPaint.setStyle(Paint.Style.STROKE);
            backPaint.setStrokeWidth(0.5f);
            canvas.drawRect(pvpItem.getPosition().x + ScreenHelper.getScaled(2), pvpItem.getPosition().y + ScreenHelper.getScaled(2), pvpItem.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), pvpItem.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), backPaint);
        }
    }

    /**
     * Searches productImages linearly by productId, and the first match wins. It decodes the
     * stored bytes on every call, which happens each time a cell is drawn. It returns null when
     * there is no list, no match, or an empty image.
     */
    private Bitmap getProductImage(ProductPoints productPoints) {
        if (productImages != null) {
            for (Product product : productImages) {
                if (product.productId == productPoints.productId) {
                    return (product.getImage() == null || product.getImage().length <= 0) ? null : BitmapFactory.decodeByteArray(product.getImage(), 0, product.getImage().length);
                }
            }
        }
        return null;
    }

    /**
     * Subtracts the cost of every selected unit from the card balance. For example, 100 points
     * with item A at 20 points × 2 units and item B at 15 × 1 leaves 100 − 55 = 45. setDataSource
     * must have been called first, since loyaltyCard is used directly.
     */
    public BigDecimal getRemainingPoints(){
        BigDecimal usedPoints = BigDecimal.ZERO;
        for (LoyaltyCardTypePoints ct : loyaltyCard.getLoyaltyCardTypePointsWithPointsToRedeem()) {
            usedPoints = usedPoints.add(ct.getPointsToRedeem().multiply(BigDecimal.valueOf(ct.getSelectedUnits())));
        }
        return loyaltyCard.getPoints().subtract(usedPoints);
    }

    /**
     * Allows one more unit only when the remaining points cover this item's cost. Products with a
     * duration must also pass serviceLines.exists for the item's product id and currently selected
     * units; products with a duration of zero skip that check.
     */
    public boolean canSelectProduct(LoyaltyCardTypePoints productPoints){

        return getRemainingPoints().compareTo(productPoints.getPointsToRedeem()) >= 0 &&
                (productPoints.getProduct().duration == 0 || serviceLines.exists(productPoints.getProduct().productId, productPoints.getSelectedUnits()));
    }

    /**
     * Only stores the data; nothing is shown until initializePage or setPage is called.
     */
    public void setDataSource(LoyaltyCard loyaltyCard, ProductUnitList serviceLines, int recordsPerPage) {
        this.loyaltyCard = loyaltyCard;
        this.serviceLines = serviceLines == null ? new ProductUnitList() : serviceLines;
        this.recordsPerPage = recordsPerPage;
    }

    public void setProductImages(List<Product> productImages) {
        this.productImages = productImages;
    }

    /**
     * Forces setPage to rebuild the item source, and with it the total page count, starting from
     * the first page.
     */
    public void initializePage() {
        isInitialized = false;
        this.setPage(0);
    }

    /**
     * The first call after initialisation gives the base viewer the page count through
     * setItemsSource. Later calls only swap the elements for the requested page.
     */
    public void setPage(int numPage) {
        if (!isInitialized) {
            isInitialized = true;
            Page<LoyaltyCardTypePoints> page = getPageFromList(loyaltyCard.getLoyaltyCardTypePointsWithPointsToRedeem(), numPage, recordsPerPage);
            this.setItemsSource(page.elements, page.totalPages);
        } else {
            Page page = getPageFromList(loyaltyCard.getLoyaltyCardTypePointsWithPointsToRedeem(), numPage, recordsPerPage);
            this.setPageSource(page.elements, numPage);
        }
    }

    /**
     * Builds one page from the list. With a page size of zero only numPage is set. An empty list
     * gives one page with an empty element list.
     */
    private Page<LoyaltyCardTypePoints> getPageFromList(List<LoyaltyCardTypePoints> sourceList, int numPage, int recordsPerPage) {
        Page<LoyaltyCardTypePoints> page = new Page<>();
        page.numPage = numPage;

        if (recordsPerPage == 0)
            return page;

        if (sourceList.isEmpty()) {
            //si no tiene elementos, devuelve una pagina con un list vacio
            page.totalPages = 1;
            page.elements = new ArrayList<>();
            return page;
        }

        // Ceiling division. For example, 7 items at 3 per page give 7 / 3 = 2, plus 1 for the
        // remainder, so 3 pages.
        page.totalPages = sourceList.size() / recordsPerPage;
        if (sourceList.size() % recordsPerPage != 0)
            page.totalPages = page.totalPages + 1;//residuo 1 pagina extra
        page.totalPages = Math.max(page.totalPages, 1);

        // A page past the end is clamped to the last one. Only the local index changes;
        // page.numPage keeps the requested value.
        if (numPage >= page.totalPages)
            numPage = page.totalPages - 1;

        // Continuing the example, page 2 gives start 6 and end 7, so it holds one element. subList
        // returns a view of sourceList, not a copy.
        int start = Math.min(numPage * recordsPerPage, sourceList.size());
        int end = Math.min((numPage + 1) * recordsPerPage, sourceList.size());
        if (end < start)
            end = start;

        page.elements = sourceList.subList(start, end);

        return page;
    }

    /**
     * Draws text wrapped to the box width with the given alignment. It returns without drawing
     * when the text is null or the box has no area.
     */
    public void drawText(Canvas canvas, String text, int boxX, int boxY, int boxWidth, int boxHeight, Layout.Alignment alignment, TextPaint textPaint) {

        //dibuja el texto en el box con el alineamiento indicado
        //usa el ancho del box como restriccion

        if (text == null)
            return;

        if (boxWidth <= 0 || boxHeight <= 0)
            return;

        // Alignment is left to the StaticLayout; LEFT keeps the paint from shifting each line a
        // second time.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textRect.set(boxX, boxY, boxWidth + boxX + 2, boxHeight + boxY);
        canvas.save();

        StaticLayout staticLayout = new StaticLayout(text, textPaint, boxWidth, alignment, 1.0f, 0, false);
        canvas.translate(boxX, boxY);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}

/*
 * Renders a paged grid of modifier products as tiles on a PageViewer, and splits the product list
 * into pages for it. setDataSource stores the list and page size and resets the viewer, so the
 * first setPage call hands the base class the first page plus a page count. Later setPage calls
 * only swap in the elements of the requested page. For each visible tile the base class calls
 * drawItem, which paints either the product image with its name below or a coloured block with the
 * name centred. It then layers a price badge, a not-available label, a selection tint and a units
 * badge on top, using paint objects shared by all tiles and reconfigured before each use.
 */
package icg.android.document.sizeSelector;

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
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Page;
import icg.tpv.entities.modifier.ModifierProduct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CombinableViewer extends PageViewer {
    /**
     * Scratch rectangles reused for every tile on each draw rather than allocated per item;
     * innerBounds is the clip for the name under an image and bitmapRect is the image target.
     */
    private final Rect innerBounds = new Rect();
    private final Rect bitmapRect = new Rect();
    /**
     * Stays false until setPage has given the base class the whole item source and page count;
     * setDataSource clears it again so a new list gets a new page count.
     */
    private boolean isInitialized = false;

    private List<ModifierProduct> products;
    private int recordsPerPage;
    /**
     * Shared by names, prices and unit counts, so each block sets its own size, colour and
     * alignment before drawing because the previous block leaves its settings behind.
     */
    private final TextPaint textPaint;
    private final TextPaint notAvailableTextPaint;
    /**
     * Also shared by fills and outlines, so every use first sets the colour, style and stroke
     * width it needs.
     */
    private final Paint backPaint;
    private final Paint whiteBackground;
    private final Paint priceBackground;
    private final Paint productBackground;
    private final Bitmap maskBitmap;
    private final Paint disabledPaint;
    /**
     * Not final because portrait mode replaces it in the constructor with an enlarged copy.
     */
    private Bitmap circleBitmap;

    public CombinableViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);

        notAvailableTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        notAvailableTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        notAvailableTextPaint.setFlags(notAvailableTextPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        notAvailableTextPaint.setTextAlign(Paint.Align.LEFT);
        notAvailableTextPaint.setTextSize(ScreenHelper.getScaled(14));
        notAvailableTextPaint.setFakeBoldText(true);
        notAvailableTextPaint.setColor(0xFFB54B4B);

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(0xFF999999);
        backPaint.setStyle(Paint.Style.STROKE);

        whiteBackground = new Paint();
        whiteBackground.setColor(0xAAFFFFFF);
        whiteBackground.setStyle(Paint.Style.FILL);

        priceBackground = new Paint();
        priceBackground.setColor(0x99000000);
        priceBackground.setStyle(Paint.Style.FILL);

        productBackground = new Paint();
        productBackground.setStyle(Paint.Style.FILL);

        maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);

        disabledPaint = new Paint();
        disabledPaint.setStyle(Paint.Style.FILL);
        disabledPaint.setColor(0x65FFFFFF);

        circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_units);
        // In portrait the badge is enlarged 1.5 times, e.g. 40 by 40 becomes 60 by 60, matching
        // the 10 extra points added to font sizes there.
        if (!ScreenHelper.isHorizontal) {
            circleBitmap = Bitmap.createScaledBitmap(circleBitmap, (int) (circleBitmap.getWidth() * 1.5), (int) (circleBitmap.getHeight() * 1.5), true);
        }
    }

    @Override
    protected int getItemWidth() {
        // Zero means the inherited width was never assigned, so a default of 130 scaled pixels is
        // used.
        if (itemWidth == 0)
            return ScreenHelper.getScaled(130);
        else
            return itemWidth;
    }

    @Override
    protected int getItemHeight() {
        // Same fallback as the width, using 135 scaled pixels.
        if (itemHeight == 0)
            return ScreenHelper.getScaled(135);
        else
            return itemHeight;
    }

    @Override
    protected int getMargin() {
        return ScreenHelper.getScaled(3);
    }

    @Override
    protected void drawItem(Canvas canvas, PVPItem item) {
        if (item == null)
            return;

        // Items without a data context are empty slots and get only a light outline in the else
        // branch at the end.
        if (item.hasDataContex()) {
            // Added to unscaled font sizes before scaling, so in portrait a name under an image
            // uses 19 + 10 = 29.
            int extraSize = (ScreenHelper.isHorizontal ? 0 : 10);
            ModifierProduct product = (ModifierProduct) item.getDataContext();

            int colorAlpha;
            int priceAlpha;
            // Unavailable or disabled products are faded: the colour fill and image drop to alpha
            // 40 out of 255, and the price badge drops to 40 instead of 170.
            if (product.isUnavailable || product.isDisabled) {
                colorAlpha = 40;
                priceAlpha = 40;
            } else {
                colorAlpha = 255;
                priceAlpha = 170;
            }

            // Products with image bytes get a white card with the picture on top and the name
            // underneath; all others get the coloured block.
            if (product.image != null && product.image.length > 0) {

                backPaint.setColor(Color.WHITE);
                backPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
                        item.getPosition().y + ScreenHelper.getScaled(2),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                        item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), backPaint);

                backPaint.setColor(0xff999999);
                backPaint.setStyle(Paint.Style.STROKE);
                backPaint.setStrokeWidth(0.5f);
                canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
                        item.getPosition().y + ScreenHelper.getScaled(2),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                        item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), backPaint);

                // Decoded from the product's bytes each time this tile is drawn.
                Bitmap productBitmap = BitmapFactory.decodeByteArray(product.image, 0, product.image.length);

                int drawWidth = getItemWidth() - ScreenHelper.getScaled(4);
                // The picture fills the card down to 54 scaled pixels above the tile bottom,
                // leaving room for the name.
                int drawHeight = getItemHeight() - ScreenHelper.getScaled(54);

                bitmapRect.set(item.getPosition().x + ScreenHelper.getScaled(2),
                        item.getPosition().y + ScreenHelper.getScaled(2),
                        item.getPosition().x + drawWidth,
                        item.getPosition().y + drawHeight);
                drawScaledBitmap(productBitmap, canvas, bitmapRect, colorAlpha);

                textPaint.setTextSize(ScreenHelper.getScaled(19 + extraSize));

                canvas.save();
                // Clips 10 scaled pixels off the tile bottom so a long wrapped name is cut off
                // instead of running out of the tile.
                innerBounds.set(item.getBounds().left, item.getBounds().top, item.getBounds().right, item.getBounds().bottom - ScreenHelper.getScaled(10));
                canvas.clipRect(innerBounds);

                // The name starts 50 scaled pixels above the tile bottom, just under the picture
                // area.
                int yPos = item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(50);

                // The translucent white band goes behind the name only when the picture rectangle
                // reaches below where the text starts.
                if (bitmapRect.bottom > yPos) {
                    canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(3),
                            item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(40),
                            item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(3),
                            item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(6),
                            whiteBackground);
                }

                int textColor;
                if (product.isUnavailable || product.isDisabled) {
                    textColor = Color.LTGRAY;
                } else {
                    textColor = 0xFF555555;
                }

                textPaint.setColor(textColor);
                textPaint.setTextAlign(Paint.Align.LEFT);
                // Wraps the name to the card width minus 4 scaled pixels and centres each line;
                // the 0.8 spacing multiplier packs the lines tighter than normal.
                StaticLayout textLayout = new StaticLayout(product.name,
                        textPaint,
                        getItemWidth() - ScreenHelper.getScaled(4),
                        Layout.Alignment.ALIGN_CENTER,
                        (float) 0.8, 0, false);

                // StaticLayout draws from its own origin, so the canvas is moved to the text
                // start; restore then undoes both this translation and the clip.
                canvas.translate(item.getPosition().x + ScreenHelper.getScaled(2), yPos);
                textLayout.draw(canvas);
                canvas.restore();
            } else {
                backPaint.setColor(AppColors.background);
                backPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(item.getPosition().x, item.getPosition().y, item.getPosition().x + getItemWidth(), item.getPosition().y + getItemHeight(), backPaint);

                backPaint.setStyle(Paint.Style.STROKE);
                backPaint.setColor(0xff888888);
                backPaint.setStrokeWidth(0.5f);
                canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(1),
                        item.getPosition().y + ScreenHelper.getScaled(1),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(1),
                        item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(5), backPaint);

                // Calling setAlpha after setColor replaces the product colour's own alpha with the
                // faded or full value.
                productBackground.setColor(product.color);
                productBackground.setAlpha(colorAlpha);

                canvas.drawRect(
                        item.getPosition().x + ScreenHelper.getScaled(2),
                        item.getPosition().y + ScreenHelper.getScaled(2),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                        item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4),
                        productBackground
                );

                int left = item.getPosition().x + ScreenHelper.getScaled(2);
                int top = item.getPosition().y + ScreenHelper.getScaled(2);
                int right = left + getItemWidth() - ScreenHelper.getScaled(2);
                int bottom = top + getItemHeight() - ScreenHelper.getScaled(2);

                Rect source = new Rect(
                        0,
                        0,
                        maskBitmap.getWidth(),
                        maskBitmap.getHeight()
                );

                Rect dest = new Rect(left, top, right, bottom);

                // The whole mask bitmap is stretched onto the destination rectangle, whatever its
                // own pixel size.
                canvas.drawBitmap(maskBitmap, source, dest, null);

                if (product.name != null) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setTextSize(ScreenHelper.getScaled(24 + extraSize));
                    StaticLayout textLayout = new StaticLayout(
                            product.name,
                            textPaint,
                            getItemWidth() - ScreenHelper.getScaled(8),
                            Layout.Alignment.ALIGN_CENTER,
                            1,
                            0,
                            false
                    );

                    // Centres the wrapped name vertically: with a 135 pixel tile and a 58 pixel
                    // layout, the text starts 38 pixels below the tile top.
                    int textStartY = item.getPosition().y + (getItemHeight() - textLayout.getHeight()) / 2;

                    canvas.save();
                    canvas.clipRect(item.getBounds());
                    int textColor;
                    if (product.isUnavailable || product.isDisabled) {
                        textColor = 0xFFEEEEEE;
                    } else {
                        textColor = Color.WHITE;
                    }
                    textPaint.setColor(textColor);
                    canvas.translate(item.getPosition().x + ScreenHelper.getScaled(2), textStartY);
                    textLayout.draw(canvas);
                    canvas.restore();
                }

                if (item.isSelected) {
                    backPaint.setColor(0xAAD7E5BE);
                    backPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(item.getPosition().x, item.getPosition().y, item.getPosition().x + getItemWidth(), item.getPosition().y + getItemHeight(), backPaint);
                }

                // When the viewer itself is disabled, a translucent white layer is laid over the
                // coloured block.
                if (!isEnabled()) {
                    canvas.drawRect(
                            item.getPosition().x + ScreenHelper.getScaled(2),
                            item.getPosition().y + ScreenHelper.getScaled(2),
                            item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                            item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4),
                            disabledPaint
                    );
                }
            }

            // The price badge appears only for a positive price; a null or zero price shows
            // nothing.
            if (product.getPrice() != null && product.getPrice().doubleValue() > 0.0) {
                priceBackground.setColor(0xAA000000);
                priceBackground.setAlpha(priceAlpha);

                // The badge starts 75 scaled pixels from the right edge and ends 5 before it, so
                // it is 70 wide; at scale 1 on a 130 wide tile it spans 55 to 125, with the price
                // centred at 90.
                int circleX = getItemWidth() - ScreenHelper.getScaled(75);
                int priceWidth = (getItemWidth() - ScreenHelper.getScaled(5)) - circleX;
                canvas.drawRect(
                        item.getPosition().x + circleX,
                        item.getPosition().y + ScreenHelper.getScaled(4),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(5),
                        item.getPosition().y + ScreenHelper.getScaled(31),
                        priceBackground
                );

                textPaint.setTextSize(ScreenHelper.getScaled(18 + extraSize));
                int textColor = (product.isUnavailable || product.isDisabled) ? 0xFFEEEEEE : Color.WHITE;
                textPaint.setColor(textColor);
                textPaint.setTextAlign(Paint.Align.CENTER);

                // Always two decimals after a plus sign, so 1.5 prints "+1.50"; the decimal
                // separator follows the default locale.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");

                String text = "+" + decimalFormat.format(product.getPrice());

                canvas.drawText(
                        text,
                        item.getPosition().x + circleX + priceWidth / 2f,
                        item.getPosition().y + ScreenHelper.getScaled(25),
                        textPaint
                );
            }

            if (product.isUnavailable) {
                // The label sits 45 scaled pixels down on image cards and 85 on coloured blocks.
                int textStartY = item.getPosition().y + ScreenHelper.getScaled(product.image != null && product.image.length > 0 ? 45 : 85);
                canvas.save();
                canvas.clipRect(item.getBounds());

                // The text is looked up by key and upper-cased.
                String text = MsgCloud.getMessage("NotAvailable").toUpperCase();

                StaticLayout textLayout = new StaticLayout(
                        text,
                        notAvailableTextPaint,
                        getItemWidth() - ScreenHelper.getScaled(8),
                        Layout.Alignment.ALIGN_CENTER,
                        1,
                        0,
                        false
                );

                canvas.translate(item.getPosition().x + ScreenHelper.getScaled(5), textStartY);
                textLayout.draw(canvas);
                canvas.restore();
            }
            // Drawn after the price and the label so the tint covers them as well.
            if (item.isSelected) {
                backPaint.setColor(0xAAD7E5BE);
                backPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(
                        item.getPosition().x + ScreenHelper.getScaled(2),
                        item.getPosition().y + ScreenHelper.getScaled(2),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                        item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(5),
                        backPaint);
            }

            // The units badge and its dark outline are shown only once at least one unit is
            // chosen.
            if (product.selectedUnits > 0) {
                DrawBitmapHelper.drawBitmap(canvas, circleBitmap, item.getPosition().x + 5, item.getPosition().y + ScreenHelper.getScaled(5), null);

                // The unit count is truncated to a whole number, so 2.7 shows as 2.
                String text = String.valueOf((int) product.selectedUnits);
                textPaint.setTextSize(ScreenHelper.getScaled(18 + extraSize));
                int textColor = (product.isUnavailable || product.isDisabled) ? 0xFF999999 : Color.BLACK;
                textPaint.setColor(textColor);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // The text offsets depend on orientation because the badge is larger in portrait.
                int margin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 25);
                int yMargin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 34);
                canvas.drawText(text, (item.getPosition().x + margin), (item.getPosition().y + yMargin), textPaint);

                // A 1 pixel outline marks tiles with chosen units; it is dark normally and pale
                // when the product is faded.
                backPaint.setColor(product.isUnavailable || product.isDisabled ? 0xFFEEEEEE : 0xff333333);
                backPaint.setStyle(Paint.Style.STROKE);
                backPaint.setStrokeWidth(1.0f);
                canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
                        item.getPosition().y + ScreenHelper.getScaled(2),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                        item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(5), backPaint);
            }
        } else {
            // An empty slot is only outlined, so the grid keeps its shape on a partly filled page.
            backPaint.setColor(0xffcccccc);
            backPaint.setStyle(Paint.Style.STROKE);
            backPaint.setStrokeWidth(0.5f);
            canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
                    item.getPosition().y + ScreenHelper.getScaled(2),
                    item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
                    item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), backPaint);
        }
    }

    /**
     * Replaces the product list and shows the first page; clearing the flag makes setPage
     * recompute the page count for the new list.
     */
    public void setDataSource(List<ModifierProduct> products, int recordsPerPage) {
        this.products = products;
        this.recordsPerPage = recordsPerPage;
        isInitialized = false;
        setPage(0);
    }

    /**
     * The first call after setDataSource passes the elements together with the total page count;
     * later calls pass only the elements and page number, keeping the count set earlier.
     */
    public void setPage(int page) {
        Page<ModifierProduct> pageObject;

        if (!isInitialized) {
            isInitialized = true;
            pageObject = getPageFromList(products, page, recordsPerPage);
            setItemsSource(pageObject.elements, pageObject.totalPages);
        } else {
            pageObject = getPageFromList(products, page, recordsPerPage);
            setPageSource(pageObject.elements, page);
        }
    }

    /**
     * Cuts one page out of the list and reports how many pages the list fills, clamping a page
     * number past the end to the last page.
     */
    private Page<ModifierProduct> getPageFromList(List<ModifierProduct> list, int numPage, int recordsPerPage) {
        Page<ModifierProduct> page = new Page<>();
        page.numPage = numPage;

        // A page size of zero returns a page with only numPage set, before any division by it
        // below.
        if (recordsPerPage == 0)
            return page;

        // An empty list still counts as one page, with no elements.
        if (list.isEmpty()) {
            page.totalPages = 1;
            page.elements = new ArrayList<>();
        } else {
            // Ceiling division: 25 items at 10 per page give 2 + 1 = 3 pages, and Math.max keeps
            // the count at one or more.
            page.totalPages = Math.max(
                    list.size() / recordsPerPage + (list.size() % recordsPerPage != 0 ? 1 : 0),
                    1
            );

            // With those 3 pages, a request for page 5 is clamped to index 2, which covers items
            // 20 to 24.
            if (numPage >= page.totalPages)
                numPage = page.totalPages - 1;

            int pageFirstItem = numPage * recordsPerPage;
            int pageLastItem = Math.min((numPage + 1) * recordsPerPage, list.size());

            if (pageLastItem < pageFirstItem)
                pageLastItem = pageFirstItem;

            // subList returns a view backed by the product list, not a copy.
            page.elements = list.subList(pageFirstItem, pageLastItem);
        }

        return page;
    }
}

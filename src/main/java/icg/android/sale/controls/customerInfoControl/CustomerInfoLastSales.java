/*
 * Draws a customer's recent sales documents as a vertical list of rounded header rows inside a
 * white card, and lets the user tap a header to expand it and show its lines and nested modifiers
 * beneath. setDataSource lays out every header and line rectangle once from the current row height
 * and width, and sizes the view to the collapsed list. onDraw paints from those rectangles, moving
 * the headers that follow the expanded one down by extraHeight. onTouchEvent pairs a down with an
 * up on the same header to toggle its selection, growing or shrinking the layout height, or passes
 * a tapped line to the owning CustomerInfoControl. setHorizontalMode swaps to smaller fonts and
 * rows, so it must run before setDataSource for the new sizes to reach the layout.
 */
package icg.android.sale.controls.customerInfoControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerInfoLastSales extends View {

    public int height;
    /**
     * Height of a document header row and of a line without modifiers; setHorizontalMode lowers
     * it, but bounds already built by setDataSource keep the old value.
     */
    private int item_height = ScreenHelper.scale(65, 65);
    /**
     * Extra indent added to modifier text for each nesting level in drawModifiers.
     */
    private final int MARGIN_MOD = ScreenHelper.scale(37, 37);
    /**
     * Height of one modifier row, used both to size lines in setDataSource and to step rows in
     * drawModifiers, so the two must agree.
     */
    private final int ITEM_MODIFIER_HEIGHT = ScreenHelper.scale(50, 50);
    private final int LATERAL_BACKGROUND_MARGIN = ScreenHelper.scale(20, 20);
    private final int TOP_BACKGROUND_MARGIN = ScreenHelper.scale(10, 10);
    private final int BOTTOM_BACKGROUND_MARGIN = ScreenHelper.scale(10, 10);
    private final int INNER_SECTION_LATERAL_MARGIN = ScreenHelper.scale(25, 25);
    /**
     * Space above the first header, which holds the title drawn at a fixed baseline; the second
     * argument depends on ScreenHelper.isHorizontal.
     */
    private final int INNER_SECTION_TOP_MARGIN = ScreenHelper.scale(80, ScreenHelper.isHorizontal ? 70 : 80);
    private final int INNER_SECTION_BOTTOM_MARGIN = ScreenHelper.scale(25, 25);
    private final int MARGIN_BETWEEN_ITEMS = ScreenHelper.scale(10, 10);
    private final int INNER_LEFT_HEADER_TEXT_MARGIN = ScreenHelper.scale(25, 25);
    private final int INNER_RIGHT_HEADER_TEXT_MARGIN = ScreenHelper.scale(60, 60);
    private final int INNER_LINE_TEXT_MARGIN = ScreenHelper.scale(30, 30);
    private final int LATERAL_MARGIN = ScreenHelper.scale(10, 10);

    private boolean isHorizontalMode = false;

    private final ArrayList<DocItem> docList;
    private final Paint docPaint;
    private final Paint docLinePaint;
    TextPaint docLineTextPaint;
    private final TextPaint serieAndNetAmountPaint;
    private final TextPaint datePaint;
    private final TextPaint modifierTextPaint;
    private final TextPaint titlePaint;
    private final Paint linePaint;
    private final RectF sectionRect;
    RectF clipRect;
    private final Paint paintSection;

    private final Bitmap collapsedImage;
    private final Bitmap expandedImage;

    /**
     * Shared by the static drawScaledImage but created in the constructor, so that method needs an
     * instance to have been built first.
     */
    private static Rect bitmapRect;
    private static Rect targetBitmapRect;
    private final int imageSideSize = ScreenHelper.scale(40);

    /**
     * newViewHeight is the collapsed content height from setDataSource; extraHeight is how far
     * headers after the selected one are pushed down, equal to that document's expandExtraHeight,
     * or 0 when none is expanded.
     */
    private int newViewHeight, extraHeight;
    /**
     * Width of every header and line rectangle: the view width less the combined background and
     * inner margins on both sides.
     */
    private int itemWidth;
    public int width;
    
    /**
     * Hold the header or line hit on ACTION_DOWN so ACTION_UP can tell whether the same target was
     * released.
     */
    private DocItem currentDocItem;
    private DocLineItem currentDocLineItem;
    private CustomerInfoControl customerInfoControl;
    private Currency currency;

    ViewGroup.LayoutParams layoutParams;

    /**
     * When false, a pressed line keeps the normal white background and light font.
     */
    private boolean showLinePushedColor = true;
    
    public CustomerInfoLastSales(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setBackgroundColor(0xFFEEEBEC);

        docList = new ArrayList<>();
        width = ScreenHelper.screenWidth;
        // This local shadows the field: the view starts at this height, and the height field is
        // not set here but by setDataSource.
        int height = ScreenHelper.scale(400, 300);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        this.setLayoutParams(layoutParams);

        // With side margins of 20 and 25, a 1280 wide screen gives 1280 - 2 × 45 = 1190.
        itemWidth = width - getTotalLateralMargin() * 2;

        //= Bitmap --------------------
        bitmapRect = new Rect();
        targetBitmapRect = new Rect();

        //= Paint --------------------------------------------------------------------------------------------------------------------------------------------///
        paintSection = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSection.setColor(0xFFFFFFFF);


        docPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        docLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        docLineTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        docLineTextPaint.setColor(0xFF585858);

        modifierTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        modifierTextPaint.setTypeface(AppFont.PLight22.typeface);
        modifierTextPaint.setTextSize(AppFont.PLight22.size);
        modifierTextPaint.setColor(0xFF444444);


        // Serie + netAmount Text
        serieAndNetAmountPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        serieAndNetAmountPaint.setTypeface(AppFont.PMedium22.typeface);
        serieAndNetAmountPaint.setTextSize(AppFont.PMedium22.size);

        // Date text
        datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        datePaint.setTypeface(AppFont.PLight22.typeface);
        datePaint.setTextSize(AppFont.PLight22.size);
        datePaint.setTextAlign(Paint.Align.LEFT);

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        titlePaint.setTypeface(AppFont.PMedium27.typeface);
        titlePaint.setTextSize(AppFont.PMedium27.size);
        titlePaint.setColor(0xFF585858);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFEEEBEC);
        linePaint.setStrokeWidth(3);
        linePaint.setStrokeWidth(0xFFEEEBEC);

        sectionRect = new RectF();
        clipRect = new RectF();

        // The green right arrow marks a collapsed header and the white down arrow a pushed or
        // selected one; onDraw skips arrows if either image is null.
        collapsedImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_right_arrow_green);
        expandedImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_down_arrow_white);

        Paint paint = new Paint();
        paint.setColorFilter(
                new PorterDuffColorFilter(
                        0xFFE6E6E6,
                        PorterDuff.Mode.SRC_ATOP));

    }

    public void setShowLinePushedColor(boolean showLinePushedColor) {
        this.showLinePushedColor = showLinePushedColor;
    }

    /**
     * Scans every document's lines, so all lines sharing the id get their own resized square copy
     * of the bitmap; the image is drawn only in horizontal mode.
     */
    public void setDocLineImaqe(long docLineId, Bitmap bitmap) {
        for (DocItem item: docList) {
            for (DocLineItem lineItem: item.docLineItems) {
                if (lineItem.documentLine.docLineId == docLineId) {
                    lineItem.image = resizeImage(bitmap);
                    invalidate();
                }
            }
        }
    }

    /**
     * Requires the parent to be a LinearLayout and takes its layout width as the new view width,
     * then recomputes itemWidth and shrinks fonts and row height. Only bounds built by a later
     * setDataSource use these sizes.
     */
    public void setHorizontalMode() {
        isHorizontalMode = true;

        item_height = ScreenHelper.scale(55, 55);
        LinearLayout parentLayout = (LinearLayout) this.getParent();
        ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
        width = params.width;

        itemWidth = width - getTotalLateralMargin() * 2;

        modifierTextPaint.setTypeface(AppFont.PLight14.typeface);
        modifierTextPaint.setTextSize(AppFont.PLight14.size);

        serieAndNetAmountPaint.setTypeface(AppFont.PMedium14.typeface);
        serieAndNetAmountPaint.setTextSize(AppFont.PMedium14.size);

        datePaint.setTypeface(AppFont.PLight14.typeface);
        datePaint.setTextSize(AppFont.PLight14.size);

        titlePaint.setTypeface(AppFont.PMedium15.typeface);
        titlePaint.setTextSize(AppFont.PMedium15.size);

        this.getParent().requestLayout();
        this.invalidate();
    }

    public void setCustomerInfoControl(CustomerInfoControl customerInfoControl) {
        this.customerInfoControl = customerInfoControl;
    }

    /**
     * Distance from the view edge to a header rectangle: the card's outer margin plus its inner
     * padding.
     */
    private int getTotalLateralMargin() {
        return LATERAL_BACKGROUND_MARGIN + INNER_SECTION_LATERAL_MARGIN;
    }

    /**
     * Y of the first header; these margin helpers feed the layout in setDataSource.
     */
    private int getTotalTopMargin() {
        return TOP_BACKGROUND_MARGIN + INNER_SECTION_TOP_MARGIN;
    }

    private int getTotalBottomMargin() {
        return BOTTOM_BACKGROUND_MARGIN + INNER_SECTION_BOTTOM_MARGIN;
    }

    /**
     * Draws the bitmap at (x, y) scaled to newHeight with its width kept in proportion; a 36x24
     * bitmap at height 18 becomes 27x18, and integer division truncates any fraction.
     */
    public static void drawScaledImage(Canvas canvas, Bitmap bmp, int x, int y, int newHeight, Paint paint) {

        int oldWidth = bmp.getWidth();
        int oldHeight = bmp.getHeight();

        int newWidth = oldWidth * newHeight / oldHeight;

        targetBitmapRect.set(x, y, newWidth + x, newHeight + y);
        bitmapRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        canvas.drawBitmap(bmp, bitmapRect, targetBitmapRect, paint);
    }

    /**
     * Scales so the shorter side equals imageSideSize, then crops the centred square. With
     * imageSideSize 40 and a 100x200 source, the width is shorter, so the scaled size is 40x80,
     * startX is 0, startY is 20, and the kept square covers rows 20 to 60.
     */
    public Bitmap resizeImage(Bitmap bmp) {

        //Crop the image to keep image aspect ratio
        int oldWidth = bmp.getWidth();
        int oldHeight = bmp.getHeight();

        int newWidth, newHeight;

        if (oldWidth < oldHeight) {
            newWidth = imageSideSize;
            newHeight = oldHeight * newWidth / oldWidth;
        }
        else {
            newHeight = imageSideSize;
            newWidth = oldWidth * newHeight / oldHeight;
        }

        bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);

        int startX = (newWidth - imageSideSize) / 2;
        int startY = (newHeight - imageSideSize) / 2;

        // Create the cropped bitmap
        bmp = Bitmap.createBitmap(bmp, startX, startY, imageSideSize, imageSideSize);

        return bmp;

    }

    /**
     * Hit-tests only the lines of the selected document, since only those are drawn; width comes
     * from itemWidth and height from each line's own bounds. Returns null when nothing is selected
     * or no line contains the point.
     */
    protected DocLineItem getPushedDocLineItem(float x, float y) {

        DocItem docItem = getSelectedItem();
        float left, top, height = 0;

        if (docItem != null) {
            for (DocLineItem docLineItem : docItem.docLineItems) {
                left = docLineItem.bounds.left;
                top = docLineItem.bounds.top + (docLineItem.hasExtraHeight ? extraHeight : 0);
                height = docLineItem.bounds.bottom - docLineItem.bounds.top;

                if (x >= left && x <= left + itemWidth && y >= top && y <= top + height) {
                    return docLineItem;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first selected document; selecting through onTouchEvent clears every other
     * selection first, so at most one is selected that way.
     */
    protected DocItem getSelectedItem() {
        DocItem resultItem = null;
        for (DocItem docItem : docList) {
            if (docItem.isSelected) {
                resultItem = docItem;
                break;
            }
        }
        return resultItem;
    }

    /**
     * Tests each header rectangle, moved down by extraHeight for headers below the expanded one so
     * the hit area matches where onDraw painted it; returns the first match or null.
     */
    protected DocItem getPushedItem(float x, float y) {

        float left, top;
        for (DocItem docItem : docList) {
            left = docItem.bounds.left;
            top = docItem.bounds.top + (docItem.hasExtraHeight ? extraHeight : 0);

            if (x >= left && x <= left + itemWidth && y >= top && y <= top + item_height) {
                return docItem;
            }
        }

        return null;
    }

    /**
     * Empties the list and forgets the currency, so amounts fall back to two decimals; it neither
     * redraws nor changes the layout height.
     */
    public void clear() {
        currency = null;
        docList.clear();
    }

    /**
     * Rebuilds every item, so no document starts selected or shifted. Headers are stacked
     * item_height plus MARGIN_BETWEEN_ITEMS apart, and each document's lines are stacked directly
     * under its own header, overlapping the following headers; that is why onDraw pushes those
     * headers down by extraHeight when the document is expanded.
     */
    public void setDataSource(List<Document> documents, Currency currency) {
        this.currency = currency;

        docList.clear();
        int left = getTotalLateralMargin();
        int top = getTotalTopMargin();

        for (Document doc : documents) {
            int modHeight;
            int right = itemWidth + left;
            RectF docBounds = new RectF(left, top, right, item_height + top);

            DocItem docItem = new DocItem(doc, docBounds);
            docItem.docLineItems = new ArrayList<>();

            // Lines are laid out right below the document header
            float lineTop = docItem.bounds.bottom;

            for (DocumentLine docline : doc.getLines()) {

                // A line with modifiers is one ITEM_MODIFIER_HEIGHT row plus one such row per
                // modifier at any depth: two modifiers, the first with one sub-modifier, give 3 ×
                // 50 + 50 = 200 at a row height of 50. A plain line is item_height tall.
                modHeight = docline.hasModifiers() ? calculateModifiersHeight(docline.getModifiers(), 0) + ITEM_MODIFIER_HEIGHT : item_height;
                float lineBottom = modHeight + lineTop;

                RectF bounds = new RectF(left, lineTop, right, lineBottom);
                DocLineItem docLineItem = new DocLineItem(docline, bounds);
                docItem.docLineItems.add(docLineItem);
                // The summed line heights become the distance the following headers move when this
                // document is expanded.
                docItem.expandExtraHeight += modHeight;

                lineTop = lineBottom;

            }

            docList.add(docItem);
            top += item_height + MARGIN_BETWEEN_ITEMS;
        }

        // Removes the gap after the last header and adds the bottom margins: a top margin of 90,
        // row 65, gap 10 and bottom 35 give 90 + 3 × 75 - 10 + 35 = 340 for three documents. With
        // no documents the result is the top margin minus one gap plus the bottom margins.
        newViewHeight = top - MARGIN_BETWEEN_ITEMS + getTotalBottomMargin();

        // Keeps the live LayoutParams so resetHeight and recalculateHeight can change its height
        // later; the view must already have layout params and a parent.
        layoutParams = getLayoutParams();
        layoutParams.height = newViewHeight;

        // This collapsed height is the base that expansion adds extraHeight to.
        height = newViewHeight;
        setLayoutParams(layoutParams);
        getParent().requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In normal mode the card spans the stored width; in horizontal mode it uses the measured
        // view width with narrower side margins.
        if (!isHorizontalMode) {
            sectionRect.set(LATERAL_BACKGROUND_MARGIN, TOP_BACKGROUND_MARGIN, width - LATERAL_BACKGROUND_MARGIN, newViewHeight - BOTTOM_BACKGROUND_MARGIN);
        }
        else {
            sectionRect.set(LATERAL_MARGIN/2, 0, getWidth() - LATERAL_MARGIN, newViewHeight);
        }

        //= Draw rect section --------------------------------------------------------------------------------------------------------------------------------------------///
        canvas.drawRoundRect(sectionRect.left, sectionRect.top, sectionRect.right, sectionRect.bottom + extraHeight, ScreenHelper.scale(10), ScreenHelper.scale(10), paintSection);

        //= Draw Title --------------------------------------------------------------------------------------------------------------------------------------------///
        float titleWidth = width - getTotalLateralMargin() * 2;
        // The title is ellipsized to the row width so long text ends in an ellipsis instead of
        // running past the card.
        CharSequence titleText = TextUtils.ellipsize(MsgCloud.getMessage("LastSales"), titlePaint, titleWidth, TextUtils.TruncateAt.END);
        canvas.drawText(titleText.toString(), getTotalLateralMargin(), ScreenHelper.scale(45), titlePaint);

        // Baseline offset of text inside a row, measured from the row top; it also forms part of
        // the modifier indent.
        int fixedTextHeight = ScreenHelper.scale(isHorizontalMode ? 33 : 39);
        int totalLeftMargin = INNER_LINE_TEXT_MARGIN + MARGIN_MOD + fixedTextHeight;

        float right = 0;

        for (DocItem docItem : docList) {
            // Pushed and selected headers get the same green fill and white text; all others get
            // light grey with dark text.
            if (docItem.isPushed) {
                docPaint.setColor(0xFF9ABF58);
                serieAndNetAmountPaint.setColor(0xFFFFFFFF);
                datePaint.setColor(0xFFFFFFFF);
            }
            else if (docItem.isSelected) {
                docPaint.setColor(0xFF9ABF58);
                serieAndNetAmountPaint.setColor(0xFFFFFFFF);
                datePaint.setColor(0xFFFFFFFF);
            }
            else {
                docPaint.setColor(0xFFF6F6F6);
                serieAndNetAmountPaint.setColor(0xFF585858);
                datePaint.setColor(0xFF585858);
            }
            // Headers after the expanded document are drawn extraHeight lower so its lines fit
            // above them.
            float offs = docItem.hasExtraHeight ? extraHeight : 0;
            canvas.drawRoundRect(docItem.bounds.left, docItem.bounds.top + offs, docItem.bounds.right, docItem.bounds.bottom + offs, ScreenHelper.scale(10, 10), ScreenHelper.scale(10, 10), docPaint);

            right = docItem.bounds.right;

            int arrowsize = ScreenHelper.scale(18, 18);
            //Draw arrow
            int d = ScreenHelper.scale(45, 45);
            // The arrow sits 45 scaled units in from the header's right edge and is vertically
            // centred on the row.
            if (expandedImage != null && collapsedImage != null) {
                drawScaledImage(canvas, (docItem.isPushed || docItem.isSelected) ? expandedImage : collapsedImage, (int) (right - d), (int) (docItem.bounds.centerY() - arrowsize / (float) 2 + offs), ScreenHelper.scale(18, 18), null);
            }
            // Draw serie
            if (docItem.document.getHeader().getSerie() != null) {
                // Shown as serie, a dash and the number, only when the serie is set.
                serieAndNetAmountPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(docItem.document.getHeader().getSerie() + "-" + docItem.document.getHeader().number, docItem.bounds.left + INNER_LEFT_HEADER_TEXT_MARGIN, docItem.bounds.top + fixedTextHeight + offs, serieAndNetAmountPaint);
            }

            // Draw date
            if (docItem.document.getHeader().getStartDate() != null) {
                // The date column starts at a fixed offset from the header's left edge, so it does
                // not move with the width of the serie text.
                Date date = new Date(docItem.document.getHeader().getStartDate().getTime());
                canvas.drawText(getDateAsString(date), docItem.bounds.left + ScreenHelper.scale(230, 230), docItem.bounds.top + fixedTextHeight + offs, datePaint);
            }

            //Draw Net Amount --------------------------------------------------------------------------------------------------------------------------------------------///
            canvas.save();
            // Clips from 59% of the view width to the right text margin: the amount is
            // right-aligned at that margin, so one too wide is cut on its left instead of
            // overlapping the date. save and restore keep the clip to this drawing.
            clipRect.left = width * .590f;
            clipRect.top = docItem.bounds.top + offs;
            clipRect.right = docItem.bounds.right - INNER_RIGHT_HEADER_TEXT_MARGIN;
            clipRect.bottom = docItem.bounds.bottom + offs;
            canvas.clipRect(clipRect); //This is the rectangle into which you want to draw your text

            serieAndNetAmountPaint.setTextAlign(Paint.Align.RIGHT);
            String netAmount = getAmountAsString(docItem.document.getHeader().getNetAmount());
            canvas.drawText(netAmount, docItem.bounds.right - INNER_RIGHT_HEADER_TEXT_MARGIN, docItem.bounds.top + fixedTextHeight + offs, serieAndNetAmountPaint);
            canvas.restore();

            //Draw docLine items if selected
            if (docItem.isSelected) {
                // Lines are drawn at their stored bounds; the selected header itself is never
                // shifted, so they appear right beneath it.
                int count = 0;

                float left = 0;
                for (DocLineItem docLineItem : docItem.docLineItems) {
                    count++;

                    // Pressed lines get the grey fill and medium font only when
                    // showLinePushedColor is on.
                    if (docLineItem.isPushed && showLinePushedColor) {
                        docLinePaint.setColor(0xFFE6E6E6);
                        docLineTextPaint.setTypeface(!isHorizontalMode ? AppFont.PMedium22.typeface : AppFont.PMedium14.typeface);
                        docLineTextPaint.setTextSize(!isHorizontalMode ? AppFont.PMedium22.size : AppFont.PMedium14.size);
                    }
                    else {
                        docLinePaint.setColor(0xFFFFFFFF);
                        docLineTextPaint.setTypeface(!isHorizontalMode ? AppFont.PLight22.typeface : AppFont.PLight14.typeface);
                        docLineTextPaint.setTextSize(!isHorizontalMode ? AppFont.PLight22.size : AppFont.PLight14.size);
                    }

                    canvas.drawRoundRect(docLineItem.bounds.left, docLineItem.bounds.top, docLineItem.bounds.right, docLineItem.bounds.bottom, ScreenHelper.scale(10, 10), ScreenHelper.scale(10, 10), docLinePaint);

                    //Draw line between docItems
                    if (count < docItem.docLineItems.size()) {
                        // Reached for every line but the last, so separators sit only between
                        // lines.
                        float bottom = docLineItem.bounds.bottom;
                        left = docLineItem.bounds.left;
                        canvas.drawLine(left + INNER_LINE_TEXT_MARGIN, bottom, docLineItem.bounds.right - INNER_LINE_TEXT_MARGIN, bottom, linePaint);
                    }

                    docLineTextPaint.setTextAlign(Paint.Align.LEFT);

                    // The text budget ends at 64% of the view width, minus the image column in
                    // horizontal mode, leaving room for the amount clipped from 67%.
                    float maxWidth1 = width * .64f - docLineItem.bounds.left - INNER_LINE_TEXT_MARGIN;

                    int offset = 0;

                    if (isHorizontalMode)
                        offset = ScreenHelper.scale(65, 65);

                    float finalMax1 = maxWidth1 - offset;

                    // Units show up to three decimals with no trailing zeros: 3 gives "3", 2.50
                    // gives "2.5" and 1.23456 gives "1.235".
                    DecimalFormat formatter = new DecimalFormat("#.###");
                    String units = formatter.format(docLineItem.documentLine.getUnits());

                    CharSequence text = TextUtils.ellipsize(units + " x " + docLineItem.documentLine.getProductName(), docLineTextPaint, finalMax1, TextUtils.TruncateAt.END);

                    int px10 = ScreenHelper.scale(10, 10);

                    // Line thumbnails are drawn only in horizontal mode, in the space reserved by
                    // offset.
                    if (isHorizontalMode && docLineItem.image != null) {
                        canvas.drawBitmap(docLineItem.image, (int) docLineItem.bounds.left + INNER_LINE_TEXT_MARGIN, (int) (docLineItem.bounds.top + px10), null);
                    }

                    canvas.drawText(text.toString(), docLineItem.bounds.left + INNER_LINE_TEXT_MARGIN + offset, docLineItem.bounds.top + fixedTextHeight + offs, docLineTextPaint);

                    //Draw net amount
                    canvas.save();
                    // Same right-aligned clipping as the header amount, starting at 67% of the
                    // view width.
                    clipRect.left = width * .670f;
                    clipRect.top = docLineItem.bounds.top + offs;
                    clipRect.right = docLineItem.bounds.right - INNER_RIGHT_HEADER_TEXT_MARGIN;
                    clipRect.bottom = docLineItem.bounds.bottom + offs;
                    canvas.clipRect(clipRect); //This is the rectangle into which you want to draw your text

                    docLineTextPaint.setTextAlign(Paint.Align.RIGHT);
                    String docLineNetAmount = getAmountAsString(docLineItem.documentLine.getNetAmount());
                    canvas.drawText(docLineNetAmount, docLineItem.bounds.right - INNER_RIGHT_HEADER_TEXT_MARGIN, docLineItem.bounds.top + fixedTextHeight + offs, docLineTextPaint);
                    canvas.restore();

                    docLineTextPaint.setTextAlign(Paint.Align.LEFT);

                    // Modifier rows start one item_height below the line top.
                    float modHeight = docLineItem.bounds.top + item_height;
                    if (docLineItem.documentLine.hasModifiers())
                        drawModifiers(canvas, docLineItem.documentLine.getModifiers(), docLineItem, totalLeftMargin, modHeight);

                }
            }

        }


    }

    /**
     * Draws each modifier's name and, when its price is non-zero, a "+" amount, one
     * ITEM_MODIFIER_HEIGHT row each, recursing into sub-modifiers indented by MARGIN_MOD per
     * level. It returns the y after the last row drawn so the caller's next sibling continues
     * below the nested rows, matching the count in calculateModifiersHeight.
     */
    private float drawModifiers(Canvas canvas, DocumentLines modifiers, DocLineItem docLineItem, int left, float modHeight) {
        for (DocumentLine modifier : modifiers) {
            float top = modHeight;

            modifierTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawLine(0, top, 0, top, modifierTextPaint);
            canvas.drawText(modifier.getProductName(), docLineItem.bounds.left + left, top + ScreenHelper.scale(20, 20), modifierTextPaint);

            // Draw modifier amount
            if (modifier.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                modifierTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("+" + getAmountAsString(modifier.getPrice()), docLineItem.bounds.right - INNER_RIGHT_HEADER_TEXT_MARGIN, top + ScreenHelper.scale(20, 20), modifierTextPaint);
            }

            // Advancing before recursing makes sub-modifiers start on the row below their parent.
            modHeight += ITEM_MODIFIER_HEIGHT;

            //If modifier has subModifiers, subModifiers will be written below in same modifier
            if (!modifier.getModifiers().isEmpty()) {
                modHeight = drawModifiers(canvas, modifier.getModifiers(), docLineItem, left + MARGIN_MOD, modHeight);
            }
        }

        return modHeight;
    }

    /**
     * Returns an empty string for null, otherwise the 12-hour form from DateUtils.
     */
    public String getDateAsString(Date date) {
        String result = "";
        if (date != null) {
            result = DateUtils.getDateAsString12h(date, null);
        }
        return result;
    }

    /**
     * Adds one ITEM_MODIFIER_HEIGHT per modifier at every depth to the starting height; an empty
     * list returns the input unchanged.
     */
    public int calculateModifiersHeight(DocumentLines modifiers, int height) {
        for (DocumentLine modifier : modifiers) {
            height += ITEM_MODIFIER_HEIGHT;
            if (!modifier.getModifiers().isEmpty()) {
                height = calculateModifiersHeight(modifier.getModifiers(), height);
            }
        }
        return height;
    }

    /**
     * Uses the currency's decimal count, initials and their placement when one was supplied,
     * otherwise a plain two-decimal amount.
     */
    private String getAmountAsString(BigDecimal amount) {
        if (currency != null) {
            return DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        }
        else {
            //To avoid App crashes
            return DecimalUtils.getAmountAsString(amount, 2);
        }
    }

    /**
     * A header hit on down takes priority over a line hit. Returning true on down keeps the
     * following up and cancel events coming to this view; other actions go to the View default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                currentDocItem = getPushedItem(event.getX(), event.getY());
                if (currentDocItem != null) {
                    currentDocItem.isPushed = true;
                }
                else {
                    currentDocLineItem = getPushedDocLineItem(event.getX(), event.getY());
                    if (currentDocLineItem != null) {
                        currentDocLineItem.isPushed = true;
                    }
                }

                invalidate();
                return true;

            // A header tap counts only if the up lands on the same header as the down; lifting
            // elsewhere just clears the pressed state.
            case MotionEvent.ACTION_UP:
                if (currentDocItem != null) {

                    DocItem itemToCompare = getPushedItem(event.getX(), event.getY());
                    if (currentDocItem == itemToCompare) {
                        if (currentDocItem != null) {
                            // Selecting clears every other selection and shift and resets
                            // extraHeight, then grows the layout by this document's line heights
                            // and marks the later headers to move down by that amount.
                            if (!currentDocItem.isSelected) {
                                unSelectItems();
                                currentDocItem.isSelected = true;
                                resetHeight();
                                deleteItemsExtraHeight();
                                recalculateHeight(currentDocItem);
                                // When an element is expanded, all the following must be down under this element, then we tag as 'below' and will translate toward down(with extraHeight)
                                setBelowExpanded();
                            }
                            else {
                                // Tapping the selected header collapses it, returning to the base
                                // height with no shifted headers.
                                currentDocItem.isSelected = false;
                                resetHeight();
                                deleteItemsExtraHeight();
                                getParent().requestLayout();
                                invalidate();
                            }
                        }
                    }
                    if (currentDocItem != null) {
                        currentDocItem.isPushed = false;
                        currentDocItem = null;
                    }

                }
                else if (currentDocLineItem != null) {
                    // A released line is reported to the owning control, if one is set, wherever
                    // the finger lifted.
                    if (customerInfoControl != null)
                        customerInfoControl.sendDocumentLineSelected(currentDocLineItem.documentLine);
                    currentDocLineItem.isPushed = false;
                }

                invalidate();
                return true;

            // Cancel drops both pressed targets without selecting or reporting anything.
            case MotionEvent.ACTION_CANCEL:
                if (currentDocItem != null) {
                    currentDocItem.isPushed = false;
                    currentDocItem = null;
                }
                if (currentDocLineItem != null) {
                    currentDocLineItem.isPushed = false;
                    currentDocLineItem = null;
                }
                invalidate();
                return true;
        }

        return super.onTouchEvent(event);
    }

    private void unSelectItems() {
        for (DocItem docItem : docList) {
            docItem.isSelected = false;
            docItem.isPushed = false;
        }
    }

    /**
     * Sets the layout back to the collapsed height from setDataSource and clears the shift; it
     * changes the shared LayoutParams in place, so the parent is asked to lay out again.
     */
    private void resetHeight() {
        layoutParams.height = height;
        getParent().requestLayout();
        extraHeight = 0;
        invalidate();
    }

    /**
     * Grows the layout by the document's summed line heights: a base of 340 with lines of 65 and
     * 200 gives 605.
     */
    private void recalculateHeight(DocItem docItem) {
        extraHeight = docItem.expandExtraHeight;
        layoutParams.height = height + extraHeight;
        getParent().requestLayout();
        invalidate();
    }

    private void deleteItemsExtraHeight() {
        for (DocItem docItem : docList) {
            docItem.hasExtraHeight = false;
        }
    }

    /**
     * Marks every header after the current one, by list position, to be drawn and hit-tested
     * extraHeight lower.
     */
    private void setBelowExpanded() {
        int index = docList.indexOf(currentDocItem);

        int count = 0;
        for (DocItem docItem : docList) {
            if (count > index) {
                docItem.hasExtraHeight = true;
            }
            count++;
        }
    }

    /**
     * Per-line rectangle and state built in setDataSource; image holds the cropped thumbnail from
     * setDocLineImaqe.
     */
    public static class DocLineItem {
        public RectF bounds;
        public DocumentLine documentLine;
        public boolean isPushed;
        public Bitmap image;
        public boolean isVisible;

        public boolean hasExtraHeight;

        public DocLineItem(DocumentLine documentLine, RectF bounds) {
            this.documentLine = documentLine;
            this.bounds = bounds;
            this.isPushed = false;
            this.isVisible = false;
        }
    }

    /**
     * Per-document header rectangle with its lines; expandExtraHeight is the summed line height,
     * and hasExtraHeight says whether the header sits below an expanded document.
     */
    public static class DocItem {
        public RectF bounds;
        public ArrayList<DocLineItem> docLineItems;
        public boolean isPushed;
        Document document;

        public boolean isSelected;
        public boolean hasExtraHeight;
        public int expandExtraHeight;

        public DocItem(Document document, RectF bounds) {
            this.document = document;
            this.bounds = bounds;
            this.isPushed = false;
        }

    }

}

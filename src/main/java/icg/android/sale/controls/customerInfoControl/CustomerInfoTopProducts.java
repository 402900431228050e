/*
 * Draws a list of top-selling products as rounded rows inside a white rounded section under a
 * title, and reports a tap on a row. setDataSource builds one Item per product with fixed bounds,
 * sizes the section around them and resizes the view to fit. onDraw paints the section, the title,
 * and each row's name and sale count. onTouchEvent highlights a row on press and, when the finger
 * lifts over that same row, sends its productId to the CustomerInfoControl given to
 * setCustomerInfoControl. Touch handling and drawing share itemList and each Item's isPushed flag.
 */
package icg.android.sale.controls.customerInfoControl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.TopProduct;

import java.util.ArrayList;
import java.util.List;

public class CustomerInfoTopProducts extends View {

    //SIZINGS
    private final int LATERAL_BACKGROUND_MARGIN = ScreenHelper.scale(20);
    private final int TOP_BACKGROUND_MARGIN = ScreenHelper.scale(10);
    private final int BOTTOM_BACKGROUND_MARGIN = ScreenHelper.scale(10);

    private final int INNER_SECTION_LATERAL_MARGIN = ScreenHelper.scale(25);
    private final int INNER_SECTION_TOP_MARGIN = ScreenHelper.scale(80);
    private final int INNER_SECTION_BOTTOM_MARGIN = ScreenHelper.scale(25);
    private final int MARGIN_BETWEEN_ITEMS = ScreenHelper.scale(10);
    private final int INNER_LEFT_TEXT_MARGIN = ScreenHelper.scale(25);
    private final int INNER_RIGHT_TEXT_MARGIN = ScreenHelper.scale(45);

    private final int ITEM_HEIGHT = ScreenHelper.scale(65);

    private final List<Item> itemList;

    private final int itemWidth;

    private final TextPaint namePaint;

    private final TextPaint numberPaint;

    private final TextPaint titlePaint;

    private final Paint paintSection;

    private final Paint itemPaint;

    private final RectF sectionRect;

    RectF clipRect;
    public int width;
    public int height;

    private static Rect targetBitmapRect ;
    private static Rect bitmapRect ;

    @SuppressWarnings("deprecation")
    public CustomerInfoTopProducts(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setBackgroundColor(0xFFEEEBEC);

        int defaultHeight = ScreenHelper.scale(400, 300);

        this.itemList = new ArrayList<>();
        this.width = ScreenHelper.screenWidth;
        this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
        this.setLayoutParams(layoutParams);

        // Row width comes from the full screen width, not the measured view width, less the
        // background and inner lateral margins on both sides: 20 + 25 = 45 per side in scaled
        // units.
        this.itemWidth = this.width - (this.getTotalLateralMargin() * 2);

        // These two rects are static and shared by drawScaledImage, so they exist only once a view
        // has been constructed.
        bitmapRect = new Rect();
        targetBitmapRect = new Rect();

        paintSection = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSection.setColor(0xffffffff);

        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        namePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        namePaint.setTypeface(AppFont.PLight22.typeface);
        namePaint.setTextSize(AppFont.PLight22.size);
        namePaint.setTextAlign(Paint.Align.LEFT);

        numberPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        numberPaint.setTypeface(AppFont.PMedium22.typeface);
        numberPaint.setTextSize(AppFont.PMedium22.size);
        numberPaint.setTextAlign(Paint.Align.RIGHT);

        titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        titlePaint.setTypeface(AppFont.PMedium27.typeface);
        titlePaint.setTextSize(AppFont.PMedium27.size);
        titlePaint.setColor(0xFF585858);

        sectionRect = new RectF();

        clipRect = new RectF();
    }

    /**
     * Keeps the bitmap's aspect ratio at the given width. For example, a 200x100 bitmap drawn at
     * width 50 gets height 100 * 50 / 200 = 25.
     */
    public static void drawScaledImage(Canvas canvas, Bitmap bitmap, int x, int y, int width) {

        int height = (bitmap.getHeight() * width) / bitmap.getWidth();

        targetBitmapRect.set(x,y,x + width, y + height);

        bitmapRect.set(0,0,bitmap.getWidth(), bitmap.getHeight());

        canvas.drawBitmap(bitmap, bitmapRect, targetBitmapRect,null);
    }

    private CustomerInfoControl customerInfoControl;

    public void setCustomerInfoControl(CustomerInfoControl customerInfoControl) {
        this.customerInfoControl = customerInfoControl;
    }

    ViewGroup.LayoutParams layoutParams;

    private int getTotalLateralMargin() {
        return this.LATERAL_BACKGROUND_MARGIN + this.INNER_SECTION_LATERAL_MARGIN;
    }

    private int getTotalTopMargin() {
        return this.TOP_BACKGROUND_MARGIN + this.INNER_SECTION_TOP_MARGIN;
    }

    private int getTotalBottomMargin() {
        return this.BOTTOM_BACKGROUND_MARGIN + this.INNER_SECTION_BOTTOM_MARGIN;
    }

    /**
     * Hit test that returns the first row whose box contains the point, edges included, or null.
     * Rows are separated by MARGIN_BETWEEN_ITEMS, so no point falls in two rows.
     */
    protected Item getPushedItem(float x, float y) {

        for (Item item : this.itemList) {

            float left = item.bounds.left;
            float top = item.bounds.top;

            if (x >= left && x <= left + this.itemWidth) {
                if (y >= top && y <= top + this.ITEM_HEIGHT) {
                    return item;
                }
            }
        }

        return null;
    }

    public void clear() {
        this.itemList.clear();
    }

    /**
     * Rows are stacked from the total top margin, each one ITEM_HEIGHT tall plus the gap. Taking
     * each scaled size by its argument, three products give rows at 90, 165 and 240, itemTop ends
     * at 315, and backgroundHeight = 315 - 10 + 35 = 340. An empty list still gives 90 - 10 + 35 =
     * 115 for the title area.
     */
    public void setDataSource(List<TopProduct> topProductList) {

        // Rebuilding from scratch also drops any pushed state held by the old rows.
        this.itemList.clear();

        int itemLeft = this.getTotalLateralMargin();
        int itemTop = this.getTotalTopMargin();

        for (TopProduct topProduct : topProductList) {

            RectF rectItem = new RectF(itemLeft, itemTop, itemLeft + this.itemWidth, itemTop + this.ITEM_HEIGHT);
            Item item = new Item(topProduct, rectItem);

            this.itemList.add(item);

            //On augmente la hauteur de la section
            itemTop += this.ITEM_HEIGHT + this.MARGIN_BETWEEN_ITEMS;
        }

        //Le rectangle de section
        int backgroundHeight = itemTop - this.MARGIN_BETWEEN_ITEMS + this.getTotalBottomMargin();

        // The section sits inside the view's background margins. Its bottom is backgroundHeight
        // less the bottom background margin, for example 340 - 10 = 330.
        this.sectionRect.set(this.LATERAL_BACKGROUND_MARGIN, this.TOP_BACKGROUND_MARGIN,
                this.width - this.LATERAL_BACKGROUND_MARGIN, backgroundHeight - this.BOTTOM_BACKGROUND_MARGIN);

        //On redimensionnne la vue complète
        this.layoutParams = this.getLayoutParams();
        // The view's height follows the item count, so the parent has to lay out again before the
        // new height takes effect.
        this.layoutParams.height = backgroundHeight;
        this.setLayoutParams(layoutParams);
        this.getParent().requestLayout();
        this.invalidate();
    }

    @SuppressLint("DrawAllocation")
    @SuppressWarnings("deprecation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //On dessine la section globale
        float rectSize = ScreenHelper.scale(15);
        canvas.drawRoundRect(this.sectionRect, rectSize, rectSize, this.paintSection);

        //Le titre
        float ellipsisMaxWidth = this.width - (this.getTotalLateralMargin() * 2F);

        // The title is cut with an ellipsis to the same width as the rows, and its baseline sits
        // at a fixed 65 scaled units from the top.
        String title = TextUtils.ellipsize(MsgCloud.getMessage("ProductSales"), titlePaint, ellipsisMaxWidth, TextUtils.TruncateAt.END).toString();
        canvas.drawText(title, this.getTotalLateralMargin(), ScreenHelper.scale(65), titlePaint);

        // Baseline offset from each row's top, shared by the name and the count.
        int textTop = ScreenHelper.scale(42);

        for (Item item : this.itemList) {

            //On dessine le rectangle
            if (item.isPushed) {
                this.itemPaint.setColor(0xFF9ABF58);
                namePaint.setColor(0xffffffff);
                numberPaint.setColor(0xffffffff);
            } else {
                this.itemPaint.setColor(0xFFF6F5F6);
                namePaint.setColor(0xFF585858);
                numberPaint.setColor(0xFF585858);
            }

            rectSize = ScreenHelper.scale(10);
            canvas.drawRoundRect(item.bounds, rectSize, rectSize, this.itemPaint);

            if (item.topProduct.getName() != null) {

                // The name may reach only to 65% of the view width, so it ends before the count
                // column, which starts at 67%.
                ellipsisMaxWidth =  (this.width * 0.65F) - item.bounds.left  - INNER_LEFT_TEXT_MARGIN;
                String customerName = TextUtils.ellipsize(item.topProduct.getName(), this.namePaint, ellipsisMaxWidth, TextUtils.TruncateAt.END).toString();
                canvas.drawText(customerName, item.bounds.left + this.INNER_LEFT_TEXT_MARGIN, item.bounds.top + textTop, this.namePaint);
            }

            // The clip keeps a very long count inside the band between 67% of the width and the
            // right text margin. Saving and restoring limits the clip to this one row.
            canvas.save();

            this.clipRect.left = this.width * 0.67F;
            this.clipRect.top = item.bounds.top;
            this.clipRect.right = item.bounds.right - this.INNER_RIGHT_TEXT_MARGIN;
            this.clipRect.bottom = item.bounds.bottom;

            canvas.clipRect(this.clipRect);

            // numberPaint is right-aligned, so the count ends at the right text margin.
            canvas.drawText(String.valueOf(item.topProduct.saleCount), item.bounds.right - this.INNER_RIGHT_TEXT_MARGIN, item.bounds.top + textTop, this.numberPaint);

            canvas.restore();
        }
    }

    Item currentItem ;

    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){

        case MotionEvent.ACTION_DOWN:

            // The pressed row is remembered so that release can check whether the finger is still
            // on it.
            this.currentItem = getPushedItem(event.getX(), event.getY());

            if (this.currentItem != null)
                this.currentItem.isPushed = true;

            this.invalidate();

            // Returning true on ACTION_DOWN is what makes the view receive the following UP or
            // CANCEL for this gesture.
            return true;
        case MotionEvent.ACTION_UP:

            if (this.currentItem != null) {

                Item itemAtSamePosition = getPushedItem(event.getX(), event.getY());

                // Selection counts only when the release lands on the same row as the press.
                // Sliding off the row cancels the tap.
                if (this.currentItem == itemAtSamePosition) {
                    //C'est une validation
                    if (this.customerInfoControl != null)
                        this.customerInfoControl.sendProductSelected(this.currentItem.topProduct.productId);
                }

                this.currentItem.isPushed = false;
                this.currentItem = null;
            }

            this.invalidate();
            return true;
        case MotionEvent.ACTION_CANCEL:

            // Cancel only removes the highlight, and no selection is sent.
            if (this.currentItem != null)
                this.currentItem.isPushed = false;

            this.invalidate();
            return true;
        }

        // Other actions, such as MOVE, go to the base View handling.
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("WeakerAccess")
    public static class Item {
        public RectF bounds;
        TopProduct topProduct;
        public boolean isPushed;

        public Item(TopProduct topProduct, RectF bounds) {
            this.topProduct = topProduct;
            this.bounds = bounds;
            this.isPushed = false;
        }
    }
}

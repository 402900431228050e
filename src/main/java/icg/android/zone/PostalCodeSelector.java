package icg.android.zone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.zone.ZonePostalCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The postal codes of a delivery zone, in pages of a fixed number of rows. The last page keeps a
 * free row (drawn with a "+") so a new code can always be added by touching it; the frame reads a
 * touch on a free row (null item) as "new postal code". Pages are served by the selector itself
 * through {@link #setPage(int)}.
 */
public class PostalCodeSelector extends PageViewer {

    private final List<ZonePostalCode> postalCodes = new ArrayList<>();
    private int recordsPerPage = 25;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PostalCodeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
    }

    /** Shows the codes (null empties the grid), recordsPerPage rows a page. */
    public void setDataSource(List<ZonePostalCode> codes, int recordsPerPage) {
        this.recordsPerPage = Math.max(1, recordsPerPage);
        postalCodes.clear();
        if (codes == null) {
            clearDataSource();
            return;
        }
        postalCodes.addAll(codes);
        setItemsSource(getPage(0), getPageCount());
    }

    /** Pages needed, counting the free row after the last code. */
    public int getPageCount() {
        return postalCodes.size() / recordsPerPage + 1;
    }

    public int getLastPageIndex() {
        return getPageCount() - 1;
    }

    public int getPreviousPageIndex() {
        return Math.max(0, getCurrentPageIndex() - 1);
    }

    /** Loads the page asked for by the viewer. */
    public void setPage(int pageIndex) {
        setPageSource(getPage(pageIndex), pageIndex);
    }

    private List<ZonePostalCode> getPage(int pageIndex) {
        int from = Math.min(pageIndex * recordsPerPage, postalCodes.size());
        int to = Math.min(from + recordsPerPage, postalCodes.size());
        return new ArrayList<>(postalCodes.subList(from, to));
    }

    @Override
    protected void drawItem(Canvas canvas, PVPItem item) {
        if (item == null)
            return;
        int left = item.getPosition().x;
        int top = item.getPosition().y;
        rect.set(left + 1, top + 1, left + getItemWidth() - 1, top + getItemHeight() - 1);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(item.isSelected ? 0xFFBAD2B6 : 0xFFFFFFFF);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDDDDD);
        canvas.drawRect(rect, paint);

        textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));
        float baseline = rect.centerY() + textPaint.getTextSize() / 3f;
        if (item.hasDataContex()) {
            ZonePostalCode postalCode = (ZonePostalCode) item.getDataContext();
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(0xFF333333);
            canvas.drawText(postalCode.postalCode == null ? "" : postalCode.postalCode, left + ScreenHelper.getScaled(15), baseline, textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xFFBBBBBB);
            canvas.drawText("+", rect.centerX(), baseline, textPaint);
        }
    }

    @Override
    protected int getItemWidth() {
        return itemWidth > 0 ? itemWidth : ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 130 : 200);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight > 0 ? itemHeight : ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
    }

    @Override
    protected int getMargin() {
        return ScreenHelper.getScaled(2);
    }
}

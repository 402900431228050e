/*
 * Shows filter records in a single-choice scrolling list drawn by FilterItemTemplate, and hands
 * the record the user touches to the OnFilterItemSelectedListener. getName turns each supported
 * record type into its display text. The template draws that text, ellipsized to the width set by
 * setItemWidth.
 */
package icg.android.productPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.Department;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.ITreeData;
import icg.tpv.entities.product.ProductSeason;
import icg.tpv.entities.warehouse.Location;

import java.util.List;

/**
 * The records a product picker filter found by name (families, departments, brands, seasons,
 * providers or locations), one a row, for the user to choose one.
 */
public class FilterItemList extends ScrollListBox {

    /**
     * One template serves every row, so setItemWidth changes the width of all rows at once.
     */
    private final FilterItemTemplate template = new FilterItemTemplate();
    private OnFilterItemSelectedListener listener;

    public FilterItemList(Context context, AttributeSet attrs) {
        super(context, attrs);
        isMultiSelection = false;
        setItemTemplate(template);
        // The record itself is passed on, not its position; with no listener set, the touch is not
        // reported.
        setOnItemSelectedListener((sender, position, value) -> {
            if (listener != null)
                listener.onFilterItemSelected(this, value);
        });
    }

    public void setListener(OnFilterItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int width) {
        template.width = width;
        // The list's height is half the screen height, whatever the number of records.
        setSize(width, ScreenHelper.screenHeight / 2);
    }

    public void setDatasource(List<ITreeData> nodes) {
        setItemsSource(nodes);
    }

    /**
     * A family with a non-empty parent name shows as parent, " - ", name, e.g. parent "Drinks" and
     * name "Water" give "Drinks - Water". Any other type, null data, or a null name gives an empty
     * string.
     */
    static String getName(Object data) {
        String name = null;
        if (data instanceof Family) {
            Family family = (Family) data;
            name = family.parentFamilyName != null && !family.parentFamilyName.isEmpty() ? family.parentFamilyName + " - " + family.getName() : family.getName();
        } else if (data instanceof Department)
            name = ((Department) data).name;
        else if (data instanceof Brand)
            name = ((Brand) data).getName();
        else if (data instanceof ProductSeason)
            name = ((ProductSeason) data).name;
        else if (data instanceof Provider)
            name = ((Provider) data).getName();
        else if (data instanceof Location)
            name = ((Location) data).getName();
        return name == null ? "" : name;
    }

    private static class FilterItemTemplate extends ListBoxItemTemplate {

        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final Paint linePaint = new Paint();
        private final Paint selectedPaint = new Paint();
        /**
         * Default row width of 370 scaled pixels, used until setItemWidth is called.
         */
        int width = ScreenHelper.getScaled(370);

        FilterItemTemplate() {
            textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            textPaint.setTextSize(ScreenHelper.getScaled(24));
            textPaint.setColor(0xFF333333);
            linePaint.setColor(0xFFDDDDDD);
            selectedPaint.setColor(0xFFCEE5F2);
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return ScreenHelper.getScaled(60);
        }

        @Override
        public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
            // Selected and pressed rows share the light-blue background.
            if (selected || pressed)
                canvas.drawRect(0, 0, width, getHeight(), selectedPaint);
            int left = ScreenHelper.getScaled(10);
            // The text may use the row width less the left margin on both sides; longer names end
            // with an ellipsis.
            CharSequence name = TextUtils.ellipsize(getName(item), textPaint, width - left * 2, TextUtils.TruncateAt.END);
            canvas.drawText(name, 0, name.length(), left, ScreenHelper.getScaled(38), textPaint);
            // The separator sits on the last pixel row of the item, so it stays inside the item's
            // height.
            canvas.drawLine(0, getHeight() - 1, width, getHeight() - 1, linePaint);
        }
    }
}

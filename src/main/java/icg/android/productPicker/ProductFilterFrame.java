package icg.android.productPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;

/**
 * Left part of the product picker: the filter panel, and the list of records found by a filter,
 * which the picker control shows when a name matches more than one.
 */
public class ProductFilterFrame extends RelativeLayout {

    public final ProductFilterPanel filterPanel;
    public final FilterItemList treeView;

    public ProductFilterFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        filterPanel = new ProductFilterPanel(context, null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(20), 0, 0);
        addView(filterPanel, params);
        treeView = new FilterItemList(context, null);
    }
}

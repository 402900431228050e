/*
 * Builds a vertical column of filter rows. Each row has a caption, a single-line search text box
 * and, for every filter except the product filter, an "All" button. The filter id doubles as the
 * text box's view id, which is how getTextBox and setFilterText find a box later. Focus, the
 * search key or Enter, and the All button each record the filter in currentFilterId. The search
 * key or Enter reports onFilterEntered with the box's text, and the button reports
 * onShowAllRequested.
 */
package icg.android.productPicker;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The filters of the product picker, one a row: product name, family, department, brand, season,
 * provider and location. Each has a text box whose view id is the filter id (10050 to 10056);
 * every filter but the product name also has a button that lists all its records.
 */
public class ProductFilterPanel extends LinearLayout {

    /**
     * These ids are set as view ids on the text boxes, so they must differ from each other and
     * from any other view id inside this panel for findViewById to return the right box.
     */
    public static final int PRODUCT_FILTER = 10050;
    public static final int FAMILY_FILTER = 10051;
    public static final int DEPARTMENT_FILTER = 10052;
    public static final int BRAND_FILTER = 10053;
    public static final int SEASON_FILTER = 10054;
    public static final int PROVIDER_FILTER = 10055;
    public static final int LOCATION_FILTER = 10056;

    /** The filter whose text box has the focus last; 0 before any. */
    public int currentFilterId = 0;

    /**
     * Optional; without a listener, typing and the All button only update currentFilterId.
     */
    private OnProductFilterPanelListener listener;

    public ProductFilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addFilter(PRODUCT_FILTER, MsgCloud.getMessage("Product"), false);
        addFilter(FAMILY_FILTER, MsgCloud.getMessage("Family"), true);
        addFilter(DEPARTMENT_FILTER, MsgCloud.getMessage("Department"), true);
        addFilter(BRAND_FILTER, MsgCloud.getMessage("Brand"), true);
        addFilter(SEASON_FILTER, MsgCloud.getMessage("Season"), true);
        addFilter(PROVIDER_FILTER, MsgCloud.getMessage("Provider"), true);
        addFilter(LOCATION_FILTER, MsgCloud.getMessage("Location"), true);
    }

    public void setListener(OnProductFilterPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when the id matches no view here, or matches a view that is not a text box.
     */
    public EditText getTextBox(int filterId) {
        return findViewById(filterId) instanceof EditText ? (EditText) findViewById(filterId) : null;
    }

    /** Shows the record chosen for the filter in its text box. */
    public void setFilterText(int filterId, String text) {
        EditText textBox = getTextBox(filterId);
        if (textBox != null)
            textBox.setText(text == null ? "" : text);
    }

    /**
     * Rows appear in the order of the calls, so the constructor's call order is the order on
     * screen.
     */
    private void addFilter(final int filterId, String caption, boolean canShowAll) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int rowHeight = ScreenHelper.getScaled(60);

        TextView label = new TextView(context);
        label.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        label.setTextColor(0xFF555555);
        label.setText(caption);
        row.addView(label, new LayoutParams(ScreenHelper.getScaled(140), rowHeight));

        final EditText textBox = new EditText(context);
        textBox.setId(filterId);
        textBox.setSingleLine(true);
        textBox.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard shows a search key; its action is handled by the editor listener below.
        textBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        textBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        textBox.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                currentFilterId = filterId;
        });
        textBox.setOnEditorActionListener((view, actionId, event) -> {
            // A hardware Enter arrives as a key down and a key up; only the down counts, so one
            // press is reported once.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            // Returning true consumes the action; other actions return false and get the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                currentFilterId = filterId;
                if (listener != null)
                    listener.onFilterEntered(filterId, textBox.getText().toString());
                return true;
            }
            return false;
        });
        row.addView(textBox, new LayoutParams(ScreenHelper.getScaled(320), rowHeight));

        if (canShowAll) {
            TextView showAllButton = new TextView(context);
            showAllButton.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            showAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
            showAllButton.setTextColor(Color.WHITE);
            showAllButton.setBackgroundColor(0xFF707070);
            showAllButton.setGravity(Gravity.CENTER);
            showAllButton.setText(MsgCloud.getMessage("All"));
            showAllButton.setOnClickListener(view -> {
                currentFilterId = filterId;
                if (listener != null)
                    listener.onShowAllRequested(filterId);
            });
            LayoutParams buttonParams = new LayoutParams(ScreenHelper.getScaled(90), ScreenHelper.getScaled(46));
            buttonParams.setMargins(ScreenHelper.getScaled(10), 0, 0, 0);
            row.addView(showAllButton, buttonParams);
        }

        // Six scaled pixels more than the row contents give the space between rows.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight + ScreenHelper.getScaled(6)));
    }
}

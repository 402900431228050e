/*
 * Builds a vertical list of check rows and keeps each row in an insertion-ordered map under its
 * id, so later calls by id (value, enabled state, selector text, button visibility, removal) reach
 * the right views. The add methods with a selector or an edition button first call addCheck, then
 * fetch the row back from the map and append their extra view to its horizontal layout. Every
 * callback reads the listener field when it fires, so a listener set after the rows are added
 * still receives their events; with none set, touches are dropped.
 */
package icg.android.receiptDesign.receipt.form.elems;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of checks, one a row, each known by the id it was added with. A row may carry a
 * selector (a value the user picks elsewhere) or an edition button. Changing a check from code
 * does not report it; the user touching it does.
 */
public class CheckBoxForm extends LinearLayout {

    /**
     * Keyed by the id given to addCheck; LinkedHashMap keeps the rows in the order they were
     * added.
     */
    private final Map<Integer, CheckRow> rows = new LinkedHashMap<>();
    private OnCheckBoxFormListener listener;

    /**
     * Inner and not static, so its callbacks see the form's current listener and context. selector
     * and editionButton stay null unless the matching add method fills them, and every method that
     * uses them checks for null first.
     */
    private class CheckRow {
        final LinearLayout layout;
        final FormCheckBox check;
        TextView selector;
        ImageView editionButton;

        CheckRow(int id, String text) {
            layout = new LinearLayout(getContext());
            layout.setOrientation(HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            check = new FormCheckBox(getContext());
            check.setCaption(text);
            // The check size follows screen orientation: 420 by 40 reference units when
            // horizontal, 560 by 60 otherwise, both passed through getScaled.
            int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 420 : 560);
            int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 60);
            check.setSize(width, height);
            // The row id is captured in the lambda, so the event always reports the id the row was
            // added with.
            check.setOnCheckChangedListener((sender, isChecked) -> {
                if (listener != null)
                    listener.onCheckChanged(id, isChecked);
            });
            layout.addView(check, new LayoutParams(width, height));
        }
    }

    public CheckBoxForm(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnCheckBoxFormListener(OnCheckBoxFormListener listener) {
        this.listener = listener;
    }

    public void addCheck(int id, String text) {
        CheckRow row = new CheckRow(id, text);
        rows.put(id, row);
        addView(row.layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A check with, at its right, the value chosen for it; touching the value reports
     * onSelectorClicked.
     */
    public void addCheckWithSelector(int id, String text, String selectorValue) {
        addCheck(id, text);
        // addCheck has just stored the row under this id, so this lookup finds it.
        CheckRow row = rows.get(id);
        row.selector = new TextView(getContext());
        row.selector.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        row.selector.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30));
        row.selector.setTextColor(0xFF70A965);
        row.selector.setBackgroundColor(0xFFF5F5F5);
        row.selector.setPadding(ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8), 0);
        row.selector.setGravity(Gravity.CENTER_VERTICAL);
        row.selector.setText(selectorValue == null ? "" : selectorValue);
        row.selector.setOnClickListener(v -> {
            if (listener != null)
                listener.onSelectorClicked(id);
        });
        // The selector goes after the check in the same row: 180 units wide, and 36 or 54 units
        // tall depending on orientation.
        row.layout.addView(row.selector, new LayoutParams(ScreenHelper.getScaled(180), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 54)));
    }

    /**
     * A check with an edition button at its right, shown as editionButtonVisible says; touching
     * it reports onEditionButtonClicked.
     */
    public void addCheckWithEditionButton(int id, String text, boolean editionButtonVisible) {
        addCheck(id, text);
        CheckRow row = rows.get(id);
        row.editionButton = new ImageView(getContext());
        row.editionButton.setImageBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
        row.editionButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onEditionButtonClicked(id);
        });
        row.editionButton.setVisibility(editionButtonVisible ? VISIBLE : GONE);
        int size = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 54);
        row.layout.addView(row.editionButton, new LayoutParams(size, size));
    }

    public void removeCheck(int id) {
        // An id that was never added, or was already removed, gives null and leaves the views as
        // they are.
        CheckRow row = rows.remove(id);
        if (row != null)
            removeView(row.layout);
    }

    /** Sets the check without reporting it. */
    public void changeCheckValue(int id, boolean value) {
        CheckRow row = rows.get(id);
        if (row != null)
            row.check.initializeValue(value);
    }

    public void setCheckEnabled(int id, boolean enabled) {
        CheckRow row = rows.get(id);
        if (row != null) {
            row.check.setEnabled(enabled);
            // Redraws the check so its enabled or disabled look shows at once; the edition button
            // is not touched here.
            row.check.invalidate();
            if (row.selector != null)
                row.selector.setEnabled(enabled);
        }
    }

    public void changeSelectorValue(int id, String value) {
        CheckRow row = rows.get(id);
        if (row != null && row.selector != null)
            row.selector.setText(value == null ? "" : value);
    }

    public void setEditionButtonVisible(int id, boolean visible) {
        CheckRow row = rows.get(id);
        if (row != null && row.editionButton != null)
            row.editionButton.setVisibility(visible ? VISIBLE : GONE);
    }
}

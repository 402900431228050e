/*
 * Receives edit-column text, focus and combo events; every method defaults to doing nothing, so
 * implementers override only the ones they need.
 */
package icg.android.controls.editColumn;

import android.widget.EditText;

public interface OnEditTextChangedListener {
    default void onEditTextChanged(Object sender, EditText editText, String newValue) {

    }

    default void onEditTextFocusChanged(Object sender, EditText editText, boolean isFocused) {

    }

    /**
     * buttonId carries the combo's view id; clearButton is true only when button 1 was pressed
     * while the combo held a non-empty value.
     */
    default void onComboClick(Object sender, int buttonId, boolean clearButton) {

    }
}

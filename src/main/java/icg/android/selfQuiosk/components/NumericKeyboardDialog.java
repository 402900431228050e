/*
 * The typed number is kept as text in a StringBuilder, which onKey edits and refreshValue mirrors
 * into the display and the Accept button's enabled state. setDataToUI rebuilds every view and
 * reloads the value from defaultText each time it runs, so setConfigValues must come before the UI
 * is built. finish parses the text into a BigDecimal, dismisses the dialog and reports the result
 * to the hosting activity when it implements the listener.
 */
package icg.android.selfQuiosk.components;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import java.math.BigDecimal;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialogFragment.BaseDialogFragment;
import icg.cloud.messages.MsgCloud;

/**
 * A keypad dialog of the kiosks to type a number: a title, the value typed, the digits (and the
 * decimal point when decimals are allowed), Cancel and Accept. The result goes to the activity
 * (a NumericKeyboardListener) with the value type it was opened with.
 */
public class NumericKeyboardDialog extends BaseDialogFragment {

    /** Receives the value typed. A cancelled dialog reports accepted false and a null value. */
    public interface NumericKeyboardListener {
        void onNumericDialogResult(BigDecimal value, boolean accepted, int valueType);
    }

    /**
     * The cap applies only to digit keys; the decimal point can still be appended, and the default
     * text is not cut to it.
     */
    private static final int MAX_LENGTH = 12;

    private boolean allowDecimals = false;
    private int valueType = 0;
    private String title = "";
    private String defaultText = "";
    private boolean isPassword = false;

    /**
     * Raw text as typed, for example "0.5"; setDataToUI clears and refills it.
     */
    private final StringBuilder value = new StringBuilder();
    /**
     * Null before the UI is built and after onDestroyView; refreshValue then skips all display
     * updates.
     */
    private TextView valueView;
    private TextView acceptButton;

    /**
     * allowDecimals: amounts with a decimal point may be typed. valueType: handed back with the
     * result. defaultText: the value the dialog opens with. isPassword: the digits are hidden.
     */
    public void setConfigValues(boolean allowDecimals, int valueType, String title, String defaultText, boolean isPassword) {
        this.allowDecimals = allowDecimals;
        this.valueType = valueType;
        this.title = title == null ? "" : title;
        this.defaultText = defaultText == null ? "" : defaultText;
        this.isPassword = isPassword;
    }

    @Override
    protected ViewBinding initializeUI() {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(KioskDialogViews.roundedBackground(KioskDialogViews.BACKGROUND_COLOR));
        int padding = ScreenHelper.getScaled(30);
        root.setPadding(padding, padding, padding, padding);
        // ViewBinding has the single method getRoot, so the lambda just returns the root.
        return () -> root;
    }

    @Override
    protected void setDataToUI(ViewBinding layout, Bundle arguments) {
        LinearLayout root = (LinearLayout) layout.getRoot();
        // Clears views from an earlier pass so a rebuild does not add them twice.
        root.removeAllViews();
        int gap = ScreenHelper.getScaled(12);

        root.addView(KioskDialogViews.text(requireContext(), title, 30, true),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        valueView = KioskDialogViews.text(requireContext(), "", 44, true);
        valueView.setBackground(KioskDialogViews.roundedBackground(KioskDialogViews.SECONDARY_COLOR));
        valueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        valueView.setPadding(gap * 2, gap, gap * 2, gap);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(90));
        valueParams.setMargins(0, gap * 2, 0, gap * 2);
        root.addView(valueView, valueParams);

        GridLayout keypad = new GridLayout(requireContext());
        keypad.setColumnCount(3);
        // Filled row by row into three columns: 7 8 9, 4 5 6, 1 2 3, then point or blank, 0,
        // backspace.
        String[] keys = {"7", "8", "9", "4", "5", "6", "1", "2", "3", allowDecimals ? "." : "", "0", "\u232B"};
        int keySize = ScreenHelper.getScaled(110);
        for (String key : keys) {
            TextView keyView = KioskDialogViews.button(requireContext(), key, false);
            keyView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(36));
            // An empty key is made invisible rather than gone, so it keeps its grid cell and 0
            // stays in the middle column.
            if (key.isEmpty())
                keyView.setVisibility(android.view.View.INVISIBLE);
            else
                keyView.setOnClickListener(v -> onKey(key));
            GridLayout.LayoutParams keyParams = new GridLayout.LayoutParams();
            keyParams.width = keySize;
            keyParams.height = keySize;
            keyParams.setMargins(gap / 2, gap / 2, gap / 2, gap / 2);
            keypad.addView(keyView, keyParams);
        }
        LinearLayout.LayoutParams keypadParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keypadParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(keypad, keypadParams);

        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelButton = KioskDialogViews.button(requireContext(), MsgCloud.getMessage("Cancel"), false);
        cancelButton.setOnClickListener(v -> finish(false));
        acceptButton = KioskDialogViews.button(requireContext(), MsgCloud.getMessage("Accept"), true);
        acceptButton.setOnClickListener(v -> finish(true));
        // Zero width with weight 1 on both buttons splits the row equally.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        cancelParams.setMargins(0, 0, gap, 0);
        buttons.addView(cancelButton, cancelParams);
        buttons.addView(acceptButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.setMargins(0, gap * 2, 0, 0);
        root.addView(buttons, buttonsParams);

        // The value restarts from the default each time: "12,50" gives "12.50" with decimals and
        // "1250" without.
        value.setLength(0);
        value.append(cleanDefault(defaultText));
        refreshValue();
    }

    /**
     * Keeps digits and only the first decimal separator, turning a comma into a point; later
     * separators and signs are dropped, so "1.2.3" gives "1.23" and "-3" gives "3".
     */
    private String cleanDefault(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c) || (allowDecimals && c == '.' && result.indexOf(".") < 0))
                result.append(c);
            else if (allowDecimals && c == ',' && result.indexOf(".") < 0)
                result.append('.');
        }
        return result.toString();
    }

    private void onKey(String key) {
        // Backspace on an empty value changes nothing.
        if (key.equals("\u232B")) {
            if (value.length() > 0)
                value.setLength(value.length() - 1);
        } else if (key.equals(".")) {
            // A second point is ignored, and a leading point becomes "0.", so pressing . then 5
            // shows "0.5".
            if (allowDecimals && value.indexOf(".") < 0)
                value.append(value.length() == 0 ? "0." : ".");
        } else if (value.length() < MAX_LENGTH) {
            value.append(key);
        }
        refreshValue();
    }

    private void refreshValue() {
        if (valueView == null)
            return;
        // Shows one bullet per character, the point included.
        if (isPassword) {
            StringBuilder hidden = new StringBuilder();
            for (int i = 0; i < value.length(); i++)
                hidden.append('\u2022');
            valueView.setText(hidden);
        } else
            valueView.setText(value);
        // Accept is enabled only while the text parses, so it is disabled on an empty value.
        if (acceptButton != null)
            acceptButton.setEnabled(getValue() != null);
    }

    /** The value typed; null while there is none. */
    private BigDecimal getValue() {
        String text = value.toString();
        // A lone "." can only come from a default text such as ",", since the point key writes
        // "0.".
        if (text.isEmpty() || text.equals("."))
            return null;
        try {
            // Trailing points and leading zeros parse, so "0." gives zero and "007" gives 7.
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void finish(boolean accepted) {
        // A cancelled dialog always reports null.
        BigDecimal result = accepted ? getValue() : null;
        // Accept with no valid value leaves the dialog open.
        if (accepted && result == null)
            return;
        // The dialog is dismissed before the listener runs; valueType tells the listener which
        // request this result answers.
        dismiss();
        // Without a listening activity the result is dropped.
        if (getActivity() instanceof NumericKeyboardListener)
            ((NumericKeyboardListener) getActivity()).onNumericDialogResult(result, accepted, valueType);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Transparent, so only the root's rounded white background is visible.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void onDestroyView() {
        // Dropping the views makes refreshValue a no-op until setDataToUI builds new ones.
        valueView = null;
        acceptButton = null;
        dispose();
        super.onDestroyView();
    }
}

/*
 * A numeric passcode keypad view: digit buttons append to an internal StringBuilder, the clear
 * button removes the last character, and the confirm button passes the current text to an
 * OnConfirmListener. Every button press and every programmatic change to the passcode ends in
 * updatePasscodeDisplay, which copies the buffer into the display and enables confirm only when
 * the buffer is non-empty and the view is enabled. show() sets the listener, title and starting
 * value, and for PASSWORD switches the display to masked input with an eye icon that toggles
 * visibility. hide() resets the state and removes the view from the layout. Colors follow a dark
 * or light flag, except on the confirm button, which keeps its theme colors.
 */
package src.icg.android.hioscreen.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.buttons.customImageButton.OnCustomImageButtonListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;
import icg.android.start.databinding.KdsNumbersKeyboardBinding;
import icg.android.styles.ShopTheme;
import icg.android.utils.ViewUtils;

import java.util.Arrays;
import java.util.List;

public class KdsNumbersKeyboard extends ConstraintLayout implements OnCustomImageButtonListener {

    private static final int BUTTON_SIZE = 80;
    private static final int BUTTON_ELEVATION = 4;
    private static final int BUTTONS_GRID_MARGIN_TOP = 16;
    private static final int PASSCODE_MARGIN_TOP = 8;
    private static final int PASSCODE_MARGIN_HORIZONTAL = 4;
    private static final int PASSCODE_PADDING_HORIZONTAL = 8;
    private static final int PASSCODE_DISPLAY_HEIGHT = 64;
    private static final String DARK_MODE_BACKGROUND_HEX = "#333333";
    private static final int PASSWORD_ICON_SIZE = 24;
    private KdsNumbersKeyboardBinding binding;
    private CustomTextView passcodeDisplay;
    private TextView tvPasscodeError;
    private OnConfirmListener confirmListener;
    /**
     * Action for the close button; defaults to hide() and is replaced by setOnClose.
     */
    private Runnable onClose = this::hide;
    private boolean isDarkMode = false;
    /**
     * True while the password text is shown unmasked; reset to false each time password mode is
     * set up.
     */
    private boolean isPasswordVisible = false;
    /**
     * Built lazily by getCustomImageButtons; the order matters because updateColors treats the
     * last entry as the confirm button.
     */
    private List<CustomImageButton> allButtons;
    private final StringBuilder passcode = new StringBuilder();

    public KdsNumbersKeyboard(@NonNull Context context) {
        super(context);
        init(context);
    }

    public KdsNumbersKeyboard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KdsNumbersKeyboard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: it inflates the layout attached to this view, sizes and
     * spaces the display, error text and grid, and wires each keypad button to
     * onCustomImageButtonClick. Colors and display state are applied last, so the initial look
     * matches light mode and an empty passcode, which leaves confirm disabled.
     */
    private void init(Context context) {
        binding = KdsNumbersKeyboardBinding.inflate(LayoutInflater.from(context), this, true);
        passcodeDisplay = binding.etPasscode;
        tvPasscodeError = binding.tvPasscodeError;

        ViewUtils.setViewHeight(passcodeDisplay, PASSCODE_DISPLAY_HEIGHT);
        ViewUtils.setViewMargins(passcodeDisplay, PASSCODE_MARGIN_HORIZONTAL, PASSCODE_MARGIN_TOP, PASSCODE_MARGIN_HORIZONTAL, 0);
        ViewUtils.setViewPaddings(passcodeDisplay, PASSCODE_PADDING_HORIZONTAL, PASSCODE_PADDING_HORIZONTAL, false);
        ViewUtils.setDrawableStroke(passcodeDisplay.getBackground(), 1, getContext().getColor(R.color.light_gray));
        ViewUtils.setViewMargins(tvPasscodeError, PASSCODE_MARGIN_HORIZONTAL, PASSCODE_MARGIN_HORIZONTAL, PASSCODE_MARGIN_HORIZONTAL, 0);
        ViewUtils.setViewMargins(binding.numbersButtons, 0, BUTTONS_GRID_MARGIN_TOP, 0, 0);

        binding.buttonConfirm.setBackgroundColor(ShopTheme.getTheme().getPrimary());
        binding.buttonConfirm.setImageColor(ShopTheme.getTheme().getOnPrimary());
        // The lambda reads onClose at click time, so a later setOnClose takes effect without
        // registering the listener again.
        binding.closeButton.setListener(v -> this.onClose.run());

        List<CustomImageButton> buttons = getCustomImageButtons();
        for (CustomImageButton button : buttons) {
            if (button == null) continue;
            button.setListener(this);
            button.setElevation(BUTTON_ELEVATION);
            ViewUtils.setViewSize(button, BUTTON_SIZE, BUTTON_SIZE);
        }

        updateColors();
        updatePasscodeDisplay();
    }

    /**
     * Null or empty text hides the error with INVISIBLE rather than GONE, so the error row keeps
     * its space and the views around it do not move.
     */
    public void setError(String error) {
        if (error != null && !error.isEmpty()) {
            tvPasscodeError.setText(error);
            tvPasscodeError.setVisibility(VISIBLE);
        } else {
            tvPasscodeError.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String title) {
        binding.tvPasscodeTitle.setText(title);
    }

    public void setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
        updateColors();
    }

    public void setClosable(boolean closable) {
        if (!closable)
            binding.closeButton.setVisibility(GONE);
        else
            binding.closeButton.setVisibility(VISIBLE);
    }

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    /**
     * Replaces the buffer rather than appending to it; StringBuilder.append(String) would add the
     * four characters "null" for a null value.
     */
    public void setDefaultValue(String value) {
        passcode.setLength(0);
        passcode.append(value);
        updatePasscodeDisplay();
    }

    /**
     * Re-enables the keypad first so updatePasscodeDisplay sees isEnabled() as true; with the
     * empty buffer, confirm still ends up disabled.
     */
    public void clear() {
        setEnabled(true);
        passcode.setLength(0);
        updatePasscodeDisplay();
        setError(null);
    }

    /**
     * For PASSWORD, clear() runs after setDefaultValue, so the field starts empty whatever
     * defaultValue was passed; any other type, including null, keeps defaultValue and leaves the
     * display's input settings as they were.
     */
    public void show(String title, String defaultValue, KeyboardType type, OnConfirmListener listener) {
        this.confirmListener = listener;
        setTitle(title);
        setDefaultValue(defaultValue);

        if (type == KeyboardType.PASSWORD) {
            clear();
            setupPasswordField(true);
        }

        setVisibility(VISIBLE);
    }

    public void hide() {
        clear();
        setVisibility(GONE);
    }

    /**
     * Enabling here also enables confirm even when the buffer is empty, until
     * updatePasscodeDisplay runs again, as clear() does right after.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (CustomImageButton button : getCustomImageButtons()) {
            button.setEnabled(enabled);
        }
        binding.buttonConfirm.setEnabled(enabled);
        binding.buttonClear.setEnabled(enabled);
    }

    /**
     * Built once on first use; Arrays.asList gives a fixed-size list, with the ten digits first,
     * then clear, then confirm.
     */
    private List<CustomImageButton> getCustomImageButtons() {
        if (allButtons == null) {
            allButtons = Arrays.asList(
                    binding.button0, binding.button1, binding.button2,
                    binding.button3, binding.button4, binding.button5,
                    binding.button6, binding.button7, binding.button8,
                    binding.button9, binding.buttonClear, binding.buttonConfirm
            );
        }
        return allButtons;
    }

    private void updateColors() {
        int backgroundColor = isDarkMode ? Color.parseColor(DARK_MODE_BACKGROUND_HEX) : Color.WHITE;
        int textColor = isDarkMode ? Color.WHITE : Color.BLACK;

        List<CustomImageButton> buttons = getCustomImageButtons();
        int numButtons = buttons.size() - 1;//the confirm button (last) keeps its theme colors
        // With 12 entries numButtons is 11, so indices 0 to 10 (the digits and clear) get the mode
        // colors.
        for (int i = 0; i < numButtons; i++) {
            CustomImageButton button = buttons.get(i);
            if (button == null) continue;
            button.setBackgroundColor(backgroundColor);
            button.setTextColor(textColor);
        }

        binding.tvPasscodeTitle.setTextColor(textColor);
        // Clear shows an icon, so its image is tinted to the text color as well.
        binding.buttonClear.setImageColor(textColor);
        ViewUtils.setDrawableColor(passcodeDisplay.getBackground(), backgroundColor);
        passcodeDisplay.setTextColor(textColor);
    }

    private void updatePasscodeDisplay() {
        // Example: an empty buffer disables confirm; after pressing 4 the buffer is "4" and
        // confirm is enabled if the keypad itself is enabled.
        binding.buttonConfirm.setEnabled(passcode.length() > 0 && isEnabled());
        passcodeDisplay.setText(passcode.toString());
    }

    @Override
    public void onCustomImageButtonClick(CustomImageButton button) {
        setError(null);
        int id = button.getId();
        if (id == R.id.button0) {
            passcode.append("0");
        } else if (id == R.id.button1) {
            passcode.append("1");
        } else if (id == R.id.button2) {
            passcode.append("2");
        } else if (id == R.id.button3) {
            passcode.append("3");
        } else if (id == R.id.button4) {
            passcode.append("4");
        } else if (id == R.id.button5) {
            passcode.append("5");
        } else if (id == R.id.button6) {
            passcode.append("6");
        } else if (id == R.id.button7) {
            passcode.append("7");
        } else if (id == R.id.button8) {
            passcode.append("8");
        } else if (id == R.id.button9) {
            passcode.append("9");
        } else if (id == R.id.buttonClear) {
            if (passcode.length() > 0)
                passcode.deleteCharAt(passcode.length() - 1);
        } else if (id == R.id.buttonConfirm) {
            if (confirmListener != null)
                confirmListener.onConfirm(passcode.toString());
        }
        updatePasscodeDisplay();
    }

    /**
     * With enable false the display goes back to plain text with no transformation and no compound
     * drawables; with true it masks input and installs a right-side eye icon whose click toggles
     * isPasswordVisible.
     */
    private void setupPasswordField(boolean enable) {
        if (!enable) {
            passcodeDisplay.setInputType(InputType.TYPE_CLASS_TEXT);
            passcodeDisplay.setTransformationMethod(null);
            passcodeDisplay.setCompoundDrawables(null, null, null, null);
            return;
        }

        // Every new show of the password keyboard starts masked.
        isPasswordVisible = false;
        passcodeDisplay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passcodeDisplay.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Each click flips visibility: visible removes the transformation and shows the hide icon,
        // while masked restores PasswordTransformationMethod and the open-eye icon. Only the end
        // slot is replaced, so the other compound drawables are kept.
        CustomTextView.OnDrawableClickListener clickListener = () -> {
            isPasswordVisible = !isPasswordVisible;

            int drawableId;
            TransformationMethod method;
            if (isPasswordVisible) {
                drawableId = R.drawable.ico_password_eye_hide;
                method = null;
            } else {
                drawableId = R.drawable.ico_password_eye_open;
                method = PasswordTransformationMethod.getInstance();
            }
            passcodeDisplay.setTransformationMethod(method);
            Drawable iconDrawable = getContext().getDrawable(drawableId);
            // setCompoundDrawablesRelative draws using the drawable's bounds, so the icon is sized
            // here to the scaled PASSWORD_ICON_SIZE.
            int size = ScreenHelper.getScaled(PASSWORD_ICON_SIZE);
            if (iconDrawable != null)
                iconDrawable.setBounds(0, 0, size, size);
            Drawable[] drawables = passcodeDisplay.getCompoundDrawablesRelative();
            passcodeDisplay.setCompoundDrawablesRelative(drawables[0], drawables[1], iconDrawable, drawables[3]);
        };

        // The initial open-eye icon matches the masked state set above.
        passcodeDisplay.setIcon(
                R.drawable.ico_password_eye_open,
                CustomTextView.DrawablePosition.RIGHT,
                PASSWORD_ICON_SIZE,
                clickListener
        );
    }

    /**
     * Receives the buffer text at the moment confirm is pressed.
     */
    public interface OnConfirmListener {
        void onConfirm(String passcode);
    }

    /**
     * Only PASSWORD changes the behavior of show().
     */
    public enum KeyboardType {
        PASSWORD
    }
}

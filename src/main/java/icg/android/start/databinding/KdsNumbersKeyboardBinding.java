/*
 * Binds the views of the R.layout.kds_numbers_keyboard layout to typed final fields, so callers
 * reach each child without doing their own lookups. Both inflate methods build the hierarchy and
 * then call bind. A caller can also pass a root inflated elsewhere straight to bind. bind looks up
 * every required child under the root. It throws a NullPointerException naming the first id it
 * cannot find, and otherwise hands all the views to the private constructor. The fields are final,
 * so each binding refers to one fixed set of views for its whole life.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * A class used to access the layout resources.
 */
public final class KdsNumbersKeyboardBinding implements ViewBinding {
    /**
     * Root of the bound hierarchy, exposed through getRoot. It is the same object as unitsDialog,
     * because bind passes the one root, cast to ConstraintLayout, for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * button0 through button9, buttonClear, buttonConfirm and closeButton are CustomImageButton
     * children found by id under the root. None is null once constructed, since bind returns only
     * after every lookup succeeds.
     */
    @NonNull
    public final CustomImageButton button0;

    @NonNull
    public final CustomImageButton button1;

    @NonNull
    public final CustomImageButton button2;

    @NonNull
    public final CustomImageButton button3;

    @NonNull
    public final CustomImageButton button4;

    @NonNull
    public final CustomImageButton button5;

    @NonNull
    public final CustomImageButton button6;

    @NonNull
    public final CustomImageButton button7;

    @NonNull
    public final CustomImageButton button8;

    @NonNull
    public final CustomImageButton button9;

    @NonNull
    public final CustomImageButton buttonClear;

    @NonNull
    public final CustomImageButton buttonConfirm;

    @NonNull
    public final CustomImageButton closeButton;

    @NonNull
    public final CustomTextView etPasscode;

    @NonNull
    public final GridLayout numbersButtons;

    @NonNull
    public final CustomTextView tvPasscodeError;

    @NonNull
    public final CustomTextView tvPasscodeTitle;

    /**
     * Never looked up by id; bind fills it from the root itself.
     */
    @NonNull
    public final ConstraintLayout unitsDialog;

    /**
     * Only bind calls this constructor, and only with views it has already checked for null; it
     * stores each argument as given.
     */
    private KdsNumbersKeyboardBinding(@NonNull ConstraintLayout rootView,
            @NonNull CustomImageButton button0, @NonNull CustomImageButton button1,
            @NonNull CustomImageButton button2, @NonNull CustomImageButton button3,
            @NonNull CustomImageButton button4, @NonNull CustomImageButton button5,
            @NonNull CustomImageButton button6, @NonNull CustomImageButton button7,
            @NonNull CustomImageButton button8, @NonNull CustomImageButton button9,
            @NonNull CustomImageButton buttonClear, @NonNull CustomImageButton buttonConfirm,
            @NonNull CustomImageButton closeButton, @NonNull CustomTextView etPasscode,
            @NonNull GridLayout numbersButtons, @NonNull CustomTextView tvPasscodeError,
            @NonNull CustomTextView tvPasscodeTitle, @NonNull ConstraintLayout unitsDialog) {
        this.rootView = rootView;
        this.button0 = button0;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
        this.button7 = button7;
        this.button8 = button8;
        this.button9 = button9;
        this.buttonClear = buttonClear;
        this.buttonConfirm = buttonConfirm;
        this.closeButton = closeButton;
        this.etPasscode = etPasscode;
        this.numbersButtons = numbersButtons;
        this.tvPasscodeError = tvPasscodeError;
        this.tvPasscodeTitle = tvPasscodeTitle;
        this.unitsDialog = unitsDialog;
    }

    /**
     * Returns the ConstraintLayout that inflate created or that bind received. The narrower return
     * type spares callers a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is not attached anywhere and the caller must add
     * getRoot to a view tree itself.
     */
    @NonNull
    public static KdsNumbersKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false, so inflate returns the layout's own
     * root rather than the parent, which bind needs. A given parent still supplies the root's
     * layout params. If attachToParent is true the root is added with addView afterwards, so
     * parent must then be non-null.
     */
    @NonNull
    public static KdsNumbersKeyboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.kds_numbers_keyboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KdsNumbersKeyboardBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so when a break leaves the labelled block it still holds
        // the id of the view that was missing.
        int id;
        // The block's last statement returns, so control falls past the block only through a break
        // from a failed lookup.
        missingId: {
            id = R.id.button0;
            // findChildViewById searches the descendants of rootView, not rootView itself.
            CustomImageButton button0 = ViewBindings.findChildViewById(rootView, id);
            if (button0 == null) {
                break missingId;
            }

            id = R.id.button1;
            CustomImageButton button1 = ViewBindings.findChildViewById(rootView, id);
            if (button1 == null) {
                break missingId;
            }

            id = R.id.button2;
            CustomImageButton button2 = ViewBindings.findChildViewById(rootView, id);
            if (button2 == null) {
                break missingId;
            }

            id = R.id.button3;
            CustomImageButton button3 = ViewBindings.findChildViewById(rootView, id);
            if (button3 == null) {
                break missingId;
            }

            id = R.id.button4;
            CustomImageButton button4 = ViewBindings.findChildViewById(rootView, id);
            if (button4 == null) {
                break missingId;
            }

            id = R.id.button5;
            CustomImageButton button5 = ViewBindings.findChildViewById(rootView, id);
            if (button5 == null) {
                break missingId;
            }

            id = R.id.button6;
            CustomImageButton button6 = ViewBindings.findChildViewById(rootView, id);
            if (button6 == null) {
                break missingId;
            }

            id = R.id.button7;
            CustomImageButton button7 = ViewBindings.findChildViewById(rootView, id);
            if (button7 == null) {
                break missingId;
            }

            id = R.id.button8;
            CustomImageButton button8 = ViewBindings.findChildViewById(rootView, id);
            if (button8 == null) {
                break missingId;
            }

            id = R.id.button9;
            CustomImageButton button9 = ViewBindings.findChildViewById(rootView, id);
            if (button9 == null) {
                break missingId;
            }

            id = R.id.buttonClear;
            CustomImageButton buttonClear = ViewBindings.findChildViewById(rootView, id);
            if (buttonClear == null) {
                break missingId;
            }

            id = R.id.buttonConfirm;
            CustomImageButton buttonConfirm = ViewBindings.findChildViewById(rootView, id);
            if (buttonConfirm == null) {
                break missingId;
            }

            id = R.id.close_button;
            CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.etPasscode;
            CustomTextView etPasscode = ViewBindings.findChildViewById(rootView, id);
            if (etPasscode == null) {
                break missingId;
            }

            id = R.id.numbers_buttons;
            GridLayout numbersButtons = ViewBindings.findChildViewById(rootView, id);
            if (numbersButtons == null) {
                break missingId;
            }

            id = R.id.tvPasscodeError;
            CustomTextView tvPasscodeError = ViewBindings.findChildViewById(rootView, id);
            if (tvPasscodeError == null) {
                break missingId;
            }

            id = R.id.tvPasscodeTitle;
            CustomTextView tvPasscodeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPasscodeTitle == null) {
                break missingId;
            }

            // The root cannot be found among its own descendants, so it is cast directly. The cast
            // throws ClassCastException if the layout's root is not a ConstraintLayout.
            ConstraintLayout unitsDialog = (ConstraintLayout) rootView;

            return new KdsNumbersKeyboardBinding((ConstraintLayout) rootView, button0, button1,
                    button2, button3, button4, button5, button6, button7, button8, button9,
                    buttonClear, buttonConfirm, closeButton, etPasscode, numbersButtons,
                    tvPasscodeError, tvPasscodeTitle, unitsDialog);
        }
        // getResourceName turns the numeric id into its full resource name, so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        // Lookups run in field order, so only the first absent view is reported. For example, with
        // button3 removed, button0 to button2 pass, id becomes R.id.button3, that lookup returns
        // null, and the message names button3 even if later views are also missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

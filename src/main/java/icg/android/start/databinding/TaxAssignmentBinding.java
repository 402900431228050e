/*
 * Gives typed access to the tax assignment screen: a frame, a numeric keyboard and its popup, a
 * main menu, a message box and a tax selector, within a RelativeLayout root. inflate builds the
 * layout and calls bind; bind can also be used on an existing tree. bind looks the six children up
 * in a fixed order and builds the binding only if all are found; on the first miss, id is left at
 * that child's id and turned into a resource name for the thrown message. The root is both what
 * getRoot returns and the public layout field.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.android.taxAssignment.TaxAssignmentFrame;
import icg.android.taxAssignment.taxSelector.TaxSelector;

public final class TaxAssignmentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TaxAssignmentFrame frame;

    /**
     * Separate from keyboardPopup; each is looked up under its own id.
     */
    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    /**
     * Same object as rootView.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuBase mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final TaxSelector taxSelector;

    private TaxAssignmentBinding(@NonNull RelativeLayout rootView, @NonNull TaxAssignmentFrame frame,
                                 @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
                                 @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
                                 @NonNull MessageBox messageBox, @NonNull TaxSelector taxSelector) {
        this.rootView = rootView;
        this.frame = frame;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.taxSelector = taxSelector;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TaxAssignmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TaxAssignmentBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the tree detached, so layout params come from parent while attaching
        // stays optional.
        View root = inflater.inflate(R.layout.tax_assignment, parent, false);
        // A true value requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TaxAssignmentBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.frame;
            TaxAssignmentFrame frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.keyboard;
            NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
            if (keyboard == null) {
                break missingId;
            }

            id = R.id.keyboardPopup;
            KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
            if (keyboardPopup == null) {
                break missingId;
            }

            // The cast comes after frame, keyboard and keyboardPopup are found, so their absence
            // is reported first; a root of another type then throws ClassCastException.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.taxSelector;
            TaxSelector taxSelector = ViewBindings.findChildViewById(rootView, id);
            if (taxSelector == null) {
                break missingId;
            }

            // Reached only when all six lookups returned non-null, which is what lets every field
            // be non-null.
            return new TaxAssignmentBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup,
                    layout, mainMenu, messageBox, taxSelector);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

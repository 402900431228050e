/*
 * Gives typed access to the tax screen: frame, numeric keyboard, keyboard popup, tax menu, message
 * box and two option popups, one under the taxSelector id and one under taxTypeSelector, all
 * within a RelativeLayout root. inflate creates the tree from the layout and hands it to bind,
 * which checks the seven ids in declaration order and throws naming the first one that yields
 * null. A successful bind only keeps references to the views it found; it does not change the
 * tree.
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

import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.android.tax.MainMenuTax;
import icg.android.tax.TaxFrame;

public final class TaxBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TaxFrame frame;

    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    /**
     * Same object as rootView, exposed publicly.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuTax mainMenu;

    @NonNull
    public final MessageBox messageBox;

    /**
     * Both selectors have the OptionsPopup type and differ only by id, so swapping the two ids in
     * the layout would swap what these fields refer to without any error.
     */
    @NonNull
    public final OptionsPopup taxSelector;

    @NonNull
    public final OptionsPopup taxTypeSelector;

    private TaxBinding(@NonNull RelativeLayout rootView, @NonNull TaxFrame frame,
                       @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
                       @NonNull RelativeLayout layout, @NonNull MainMenuTax mainMenu,
                       @NonNull MessageBox messageBox, @NonNull OptionsPopup taxSelector,
                       @NonNull OptionsPopup taxTypeSelector) {
        this.rootView = rootView;
        this.frame = frame;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.taxSelector = taxSelector;
        this.taxTypeSelector = taxTypeSelector;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TaxBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TaxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                     boolean attachToParent) {
        // Built detached; the root takes layout params from parent when one is given, but is added
        // only if requested below.
        View root = inflater.inflate(R.layout.tax, parent, false);
        // When true, parent must be non-null, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TaxBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.frame;
            TaxFrame frame = ViewBindings.findChildViewById(rootView, id);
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

            // The cast comes after the first three lookups, so a missing frame, keyboard or
            // keyboard popup is reported before a wrong root type can raise ClassCastException.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuTax mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.taxSelector;
            OptionsPopup taxSelector = ViewBindings.findChildViewById(rootView, id);
            if (taxSelector == null) {
                break missingId;
            }

            // Last lookup; once it passes, all seven views are non-null for the constructor.
            id = R.id.taxTypeSelector;
            OptionsPopup taxTypeSelector = ViewBindings.findChildViewById(rootView, id);
            if (taxTypeSelector == null) {
                break missingId;
            }

            return new TaxBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup, layout,
                    mainMenu, messageBox, taxSelector, taxTypeSelector);
        }
        // Example: if the taxTypeSelector view is absent, id still holds R.id.taxTypeSelector
        // here, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to the cashout_reason layout: a frame, a numeric keyboard, a keyboard
 * popup, a save/cancel main menu and a message box below a RelativeLayout root. Both inflate
 * overloads end in bind, which finds the five children by id and builds the object only if all of
 * them exist. The root is exposed as both getRoot and layout, so these are one object. A missing
 * child makes bind throw a NullPointerException naming its resource id.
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

import icg.android.cashOutReason.CashOutReasonFrame;
import icg.android.controls.MainMenuSaveCancel;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

/**
 * Objects exist only through bind, so every public field refers to a view that was found in the
 * layout.
 */
public final class CashoutReasonBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CashOutReasonFrame frame;

    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuSaveCancel mainMenu;

    @NonNull
    public final MessageBox messageBox;

    /**
     * Stores the views as given without checking them, because bind breaks out on any null before
     * reaching this call.
     */
    private CashoutReasonBinding(@NonNull RelativeLayout rootView,
            @NonNull CashOutReasonFrame frame, @NonNull NumericKeyboard keyboard,
            @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
            @NonNull MainMenuSaveCancel mainMenu, @NonNull MessageBox messageBox) {
        this.rootView = rootView;
        this.frame = frame;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CashoutReasonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CashoutReasonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent can shape the layout parameters; the view joins
        // the parent only below, when attachToParent is true and parent is then non-null.
        View root = inflater.inflate(R.layout.cashout_reason, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CashoutReasonBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run frame, keyboard, keyboardPopup, mainMenu, messageBox; the first null leaves
        // this block with id still set to its id.
        missingId: {
            id = R.id.frame;
            CashOutReasonFrame frame = ViewBindings.findChildViewById(rootView, id);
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

            // Not a lookup, so id keeps the value R.id.keyboardPopup; a root that is not a
            // RelativeLayout throws ClassCastException here.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuSaveCancel mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            // Reached only when all five lookups returned a view.
            return new CashoutReasonBinding((RelativeLayout) rootView, frame, keyboard,
                    keyboardPopup, layout, mainMenu, messageBox);
        }
        // If mainMenu is absent, for example, the lookups before it succeed and the message
        // carries the name of R.id.mainMenu.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

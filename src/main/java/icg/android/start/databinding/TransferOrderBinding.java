/*
 * Binds the transfer_order layout, whose root must be a RelativeLayout, to typed fields for its
 * numeric keyboard, keyboard popup, main menu, message box and transfer order frame. Each inflate
 * overload inflates the layout and passes its root to bind. bind finds every required child by id,
 * in field order, and throws a NullPointerException naming the first absent one. The layout field
 * is the root itself, so it and getRoot hold one object.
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
import icg.android.transferOrder.TransferOrderFrame;

public final class TransferOrderBinding implements ViewBinding {
    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuBase mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TransferOrderFrame transferOrderFrame;

    /**
     * Private, so callers obtain a binding only through bind or inflate, and never with a null
     * view.
     */
    private TransferOrderBinding(@NonNull RelativeLayout rootView,
            @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
            @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
            @NonNull MessageBox messageBox, @NonNull TransferOrderFrame transferOrderFrame) {
        this.rootView = rootView;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.transferOrderFrame = transferOrderFrame;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TransferOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root has no container layout parameters until the caller adds it to a
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TransferOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here, and parent, if given, only supplies layout parameters.
        // addView below attaches the root when attachToParent is true, which then requires parent
        // to be non-null.
        View root = inflater.inflate(R.layout.transfer_order, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TransferOrderBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup so that, after a break, it names the view that was not
        // found.
        missingId: {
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
            // The root doubles as the layout field without any lookup. A root of another class
            // fails this cast with ClassCastException, after keyboard and keyboardPopup were
            // found.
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
            id = R.id.transferOrderFrame;
            TransferOrderFrame transferOrderFrame = ViewBindings.findChildViewById(rootView, id);
            if (transferOrderFrame == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView parameter, so layout and rootView
            // are the same view.
            return new TransferOrderBinding((RelativeLayout) rootView, keyboard, keyboardPopup,
                    layout, mainMenu, messageBox, transferOrderFrame);
        }
        // Converts the failed id to its resource name for the exception message. For example, a
        // tree lacking messageBox reports the name of the messageBox id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

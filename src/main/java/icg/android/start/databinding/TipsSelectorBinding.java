package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.gatewayPayment.FrameTip;
import icg.android.start.R;

/**
 * This class is generated from the 'tips_selector.xml' layout file and binds the views for easier
 * access and manipulation. It follows the ViewBinding approach, offering various methods for view
 * inflation and binding.
 */
public final class TipsSelectorBinding implements ViewBinding {

    /**
     * bind casts the inflated root to RelativeLayout, so the layout's top-level element must stay
     * a RelativeLayout.
     */
    private final RelativeLayout rootView;

    /**
     * Returns the root view of this binding, which is the top-level container for the tips_selector
     * layout.
     *
     * @return The root view (RelativeLayout).
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Constructor to initialize the binding with the root view and the views inside it. This class
     * provides a convenient way to access each view defined in the layout.
     */
    private TipsSelectorBinding(
            RelativeLayout rootView,
            FrameTip frameTip,
            NumericKeyboard keyboard,
            KeyboardPopup keyboardPopup,
            MainMenuBase mainMenu,
            MessageBox messageBox) {
        this.rootView = rootView;
        this.frameTip = frameTip;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
    }

    public final FrameTip frameTip;

    public final NumericKeyboard keyboard;

    public final KeyboardPopup keyboardPopup;

    public final MainMenuBase mainMenu;

    public final MessageBox messageBox;

    /** Inflates the layout and returns an instance of this binding. */
    public static TipsSelectorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** Inflates the layout and binds the views with the provided parent and root. */
    public static TipsSelectorBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so bind receives the layout root and not the
        // parent. Parent still supplies the root's layout params.
        var root = inflater.inflate(R.layout.tips_selector, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the layout views to the provided root view. */
    public static TipsSelectorBinding bind(View rootView) {
        // id is updated before each lookup, so after a null result it names the missing view. The
        // order frameTip, keyboard, keyboardPopup, mainMenu, messageBox decides which view is
        // reported when several are missing.
        int id = R.id.frameTip;
        // The generic lookup casts to the declared variable type on assignment, so a view of
        // another type throws ClassCastException here.
        FrameTip frameTip = ViewBindings.findChildViewById(rootView, id);
        if (frameTip != null) {
            id = R.id.keyboard;
            NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
            if (keyboard != null) {
                id = R.id.keyboardPopup;
                KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
                if (keyboardPopup != null) {
                    id = R.id.mainMenu;
                    MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
                    if (mainMenu != null) {
                        id = R.id.messageBox;
                        MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
                        if (messageBox != null) {
                            // Throws ClassCastException if the root is not a RelativeLayout. This
                            // binding has no separate layout field, so the root is reachable only
                            // through getRoot.
                            return new TipsSelectorBinding(
                                    (RelativeLayout) rootView,
                                    frameTip,
                                    keyboard,
                                    keyboardPopup,
                                    mainMenu,
                                    messageBox);
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null.
        var missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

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
import icg.android.start.R;
import icg.android.timeBilling.TimeBillingFrame;

/**
 * ViewBinding class for the "timebilling" layout.
 */
public final class TimebillingBinding implements ViewBinding {

    /**
     * The root view of the layout.
     * This provides access to the root RelativeLayout of "timebilling" layout.
     */
    private final RelativeLayout rootView;

    /**
     * Returns the root view of the layout.
     *
     * @return The root view (RelativeLayout).
     */
    @Override
    public RelativeLayout getRoot() {
        // bind casts the inflated root to RelativeLayout, so the layout's top-level element must
        // stay a RelativeLayout.
        return rootView;
    }

    /**
     * Private constructor to initialize the binding object with the given views.
     * This is used to bind views to the Java code.
     *
     * @param rootView The root view of the layout.
     * @param frame The TimeBillingFrame view.
     * @param keyboard The NumericKeyboard view.
     * @param keyboardPopup The KeyboardPopup view.
     * @param layout The layout of the root view.
     * @param mainMenu The MainMenuBase view.
     * @param messageBox The MessageBox view.
     */
    private TimebillingBinding(
            RelativeLayout rootView,
            TimeBillingFrame frame,
            NumericKeyboard keyboard,
            KeyboardPopup keyboardPopup,
            RelativeLayout layout,
            MainMenuBase mainMenu,
            MessageBox messageBox) {
        this.rootView = rootView;
        this.frame = frame;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
    }

    /**
     * The TimeBillingFrame view.
     */
    public final TimeBillingFrame frame;

    /**
     * The NumericKeyboard view.
     */
    public final NumericKeyboard keyboard;

    /**
     * The KeyboardPopup view.
     */
    public final KeyboardPopup keyboardPopup;

    /**
     * The layout of the root view.
     */
    public final RelativeLayout layout;

    /**
     * The MainMenuBase view.
     */
    public final MainMenuBase mainMenu;

    /**
     * The MessageBox view.
     */
    public final MessageBox messageBox;

    /**
     * Inflates the layout into a new ViewBinding object.
     * This method is used when no parent ViewGroup is specified.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The inflated TimebillingBinding object.
     */
    public static TimebillingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout into a new ViewBinding object.
     * This method allows you to specify the parent ViewGroup and whether to attach to it.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @param parent The parent ViewGroup to attach the inflated layout to.
     * @param attachToParent Whether to attach the inflated layout to the parent.
     * @return The inflated TimebillingBinding object.
     */
    public static TimebillingBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so bind receives the layout root and not the
        // parent. Parent still supplies the root's layout params.
        var root = inflater.inflate(R.layout.timebilling, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the views from the given root view to a TimebillingBinding object.
     *
     * @param rootView The root view of the layout to bind.
     * @return The TimebillingBinding object with all views bound.
     * @throws NullPointerException If a required view is missing from the layout.
     */
    public static TimebillingBinding bind(View rootView) {
        // id is updated before each lookup, so after a null result it names the missing view. When
        // several views are missing, the order frame, keyboard, keyboardPopup, mainMenu,
        // messageBox decides which one is reported.
        int id = R.id.frame;
        // The generic lookup casts to the declared variable type on assignment, so a view of
        // another type throws ClassCastException here.
        TimeBillingFrame frame = ViewBindings.findChildViewById(rootView, id);
        if (frame != null) {
            id = R.id.keyboard;
            NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
            if (keyboard != null) {
                id = R.id.keyboardPopup;
                KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
                if (keyboardPopup != null) {
                    // layout is the root cast directly, not looked up by ID, so it can never be
                    // reported as missing. It is the same object as rootView.
                    RelativeLayout layout = (RelativeLayout) rootView;
                    id = R.id.mainMenu;
                    MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
                    if (mainMenu != null) {
                        id = R.id.messageBox;
                        MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
                        if (messageBox != null) {
                            // Reached only when all five lookups returned a view.
                            return new TimebillingBinding(
                                    (RelativeLayout) rootView,
                                    frame,
                                    keyboard,
                                    keyboardPopup,
                                    layout,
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

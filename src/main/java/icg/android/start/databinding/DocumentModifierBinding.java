/*
 * Binds the document_modifier layout to a holder of typed references: the root RelativeLayout and
 * eight children found by id. inflate creates the view tree, attaches it to a parent on request,
 * and delegates to bind. bind works through the children one at a time and stops at the first that
 * is absent, throwing with that id's resource name. On success it returns a holder whose fields
 * are all non-null and never change.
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
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentModifier.DocumentModifierFrame;
import icg.android.documentModifier.MainMenuDocumentModifier;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;

public final class DocumentModifierBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CashdroPopup cashdroPopup;

    @NonNull
    public final DocumentViewer documentViewer;

    @NonNull
    public final DocumentModifierFrame frame;

    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    /**
     * Holds the root itself, so layout and getRoot() return the same view.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuDocumentModifier mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final PaymentMeanPopup paymentMeanPopup;

    /**
     * Reached only from bind once every lookup has found its view, so no argument is null.
     */
    private DocumentModifierBinding(@NonNull RelativeLayout rootView,
            @NonNull CashdroPopup cashdroPopup, @NonNull DocumentViewer documentViewer,
            @NonNull DocumentModifierFrame frame, @NonNull NumericKeyboard keyboard,
            @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
            @NonNull MainMenuDocumentModifier mainMenu, @NonNull MessageBox messageBox,
            @NonNull PaymentMeanPopup paymentMeanPopup) {
        this.rootView = rootView;
        this.cashdroPopup = cashdroPopup;
        this.documentViewer = documentViewer;
        this.frame = frame;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.paymentMeanPopup = paymentMeanPopup;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DocumentModifierBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches by itself, and the root is added to parent only when attachToParent
     * is true. That case requires a non-null parent, otherwise addView throws
     * NullPointerException.
     */
    @NonNull
    public static DocumentModifierBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.document_modifier, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DocumentModifierBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        // The check order sets which id is reported when several children are missing. If frame
        // and messageBox are both absent, the error names frame.
        missingId: {
            id = R.id.cashdroPopup;
            // The generic lookup casts to the declared type, so a view with this id but a
            // different class causes ClassCastException rather than the missing-view error.
            CashdroPopup cashdroPopup = ViewBindings.findChildViewById(rootView, id);
            if (cashdroPopup == null) {
                break missingId;
            }

            id = R.id.documentViewer;
            DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
            if (documentViewer == null) {
                break missingId;
            }

            id = R.id.frame;
            DocumentModifierFrame frame = ViewBindings.findChildViewById(rootView, id);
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

            // The root is cast rather than looked up, and this happens only after the first five
            // lookups pass. A root that is not a RelativeLayout fails here.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuDocumentModifier mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.paymentMeanPopup;
            PaymentMeanPopup paymentMeanPopup = ViewBindings.findChildViewById(rootView, id);
            if (paymentMeanPopup == null) {
                break missingId;
            }

            // All eight lookups succeeded. The root fills both the rootView and the layout
            // parameters.
            return new DocumentModifierBinding((RelativeLayout) rootView, cashdroPopup, documentViewer, frame, keyboard, keyboardPopup, layout, mainMenu, messageBox, paymentMeanPopup);
        }
        // id keeps the value of the lookup that failed, so for a missing paymentMeanPopup the name
        // takes the form package:id/paymentMeanPopup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

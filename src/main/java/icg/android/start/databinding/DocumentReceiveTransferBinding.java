/*
 * Binds the document_receive_transfer layout to a holder of typed references: the root
 * RelativeLayout and five children found by id. inflate creates the view tree, adds it to a parent
 * when asked, and hands it to bind. bind checks the children one by one and stops at the first
 * absent one, throwing with that id's resource name. On success it returns a new holder whose
 * fields are all non-null and final.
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
import icg.android.documentReceive.MainMenuDocumentReceive;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;

public final class DocumentReceiveTransferBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    /**
     * Same view as rootView. It is taken from the root cast, not from a lookup.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuDocumentReceive mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final SplitViewer splitViewer;

    /**
     * Private, so only bind builds instances, and it does so only after all five lookups succeed.
     */
    private DocumentReceiveTransferBinding(@NonNull RelativeLayout rootView,
            @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
            @NonNull RelativeLayout layout, @NonNull MainMenuDocumentReceive mainMenu,
            @NonNull MessageBox messageBox, @NonNull SplitViewer splitViewer) {
        this.rootView = rootView;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.splitViewer = splitViewer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DocumentReceiveTransferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is never asked to attach. The root is added here only when attachToParent is
     * true, which then needs a non-null parent.
     */
    @NonNull
    public static DocumentReceiveTransferBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.document_receive_transfer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DocumentReceiveTransferBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        // The checks run in a fixed order, so when several children are missing only the first is
        // reported. For example, with mainMenu and splitViewer both absent, the error names
        // mainMenu.
        missingId: {
            id = R.id.keyboard;
            // The result is cast to the declared type. A view with this id but another class fails
            // with ClassCastException instead of the missing-view error.
            NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
            if (keyboard == null) {
                break missingId;
            }

            id = R.id.keyboardPopup;
            KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
            if (keyboardPopup == null) {
                break missingId;
            }

            // The root is cast only after keyboard and keyboardPopup are found. A root that is not
            // a RelativeLayout fails here with ClassCastException.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuDocumentReceive mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.splitViewer;
            SplitViewer splitViewer = ViewBindings.findChildViewById(rootView, id);
            if (splitViewer == null) {
                break missingId;
            }

            // All five lookups passed. The root is supplied as both rootView and layout.
            return new DocumentReceiveTransferBinding((RelativeLayout) rootView, keyboard, keyboardPopup, layout, mainMenu, messageBox, splitViewer);
        }
        // id still holds the failed lookup's value, so a missing splitViewer is reported with a
        // name of the form package:id/splitViewer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

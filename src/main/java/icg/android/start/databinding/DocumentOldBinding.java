/*
 * Binds the document_old layout to one immutable holder: the root RelativeLayout plus twelve
 * children located by id. inflate builds the view tree from the layout resource and passes it to
 * bind. bind looks up each child in a fixed order and builds the holder only when all twelve are
 * present. Otherwise it throws with the resource name of the first missing id. Callers get only
 * fully populated bindings, and each call returns a new, unshared instance.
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
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.document.MainMenuDocument;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.start.R;

public final class DocumentOldBinding implements ViewBinding {
    /**
     * Returned by getRoot. The layout field refers to this same object.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final InfoPopup infoPopup;

    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    /**
     * Filled from the root cast in bind, not from a child lookup.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final LinesPopup linesPopup;

    @NonNull
    public final MainMenuDocument mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final ModalBackground modalBackground;

    @NonNull
    public final ProductSelector productSelector;

    @NonNull
    public final ReceiptViewer receiptViewer;

    @NonNull
    public final ReferenceSelector referenceSelector;

    @NonNull
    public final SizeSelector sizeSelector;

    @NonNull
    public final TotalToolbar totalToolbar;

    /**
     * Private so that bind is the only way to build one. bind calls it after checking all twelve
     * lookups, so every argument is non-null.
     */
    private DocumentOldBinding(@NonNull RelativeLayout rootView, @NonNull InfoPopup infoPopup,
            @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
            @NonNull RelativeLayout layout, @NonNull LinesPopup linesPopup,
            @NonNull MainMenuDocument mainMenu, @NonNull MessageBox messageBox,
            @NonNull ModalBackground modalBackground, @NonNull ProductSelector productSelector,
            @NonNull ReceiptViewer receiptViewer, @NonNull ReferenceSelector referenceSelector,
            @NonNull SizeSelector sizeSelector, @NonNull TotalToolbar totalToolbar) {
        this.rootView = rootView;
        this.infoPopup = infoPopup;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.linesPopup = linesPopup;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.modalBackground = modalBackground;
        this.productSelector = productSelector;
        this.receiptViewer = receiptViewer;
        this.referenceSelector = referenceSelector;
        this.sizeSelector = sizeSelector;
        this.totalToolbar = totalToolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload: no parent, so the root has no parent-derived layout parameters and
     * stays unattached.
     */
    @NonNull
    public static DocumentOldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DocumentOldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater derive layout parameters without attaching.
        // Attachment is left to the branch below, so it happens only once.
        View root = inflater.inflate(R.layout.document_old, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DocumentOldBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        // Lookups proceed in this order, and the first absent child ends the block. For example,
        // if linesPopup and sizeSelector are both missing, only linesPopup is reported.
        missingId: {
            id = R.id.infoPopup;
            // findChildViewById searches rootView's descendants, and its result is cast to the
            // declared type. A view of another class with this id raises ClassCastException, not
            // the missing-view message.
            InfoPopup infoPopup = ViewBindings.findChildViewById(rootView, id);
            if (infoPopup == null) {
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

            // The root is cast here, after infoPopup, keyboard and keyboardPopup have been found.
            // A root of another type fails at this point with ClassCastException.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.linesPopup;
            LinesPopup linesPopup = ViewBindings.findChildViewById(rootView, id);
            if (linesPopup == null) {
                break missingId;
            }

            id = R.id.mainMenu;
            MainMenuDocument mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.modalBackground;
            ModalBackground modalBackground = ViewBindings.findChildViewById(rootView, id);
            if (modalBackground == null) {
                break missingId;
            }

            id = R.id.productSelector;
            ProductSelector productSelector = ViewBindings.findChildViewById(rootView, id);
            if (productSelector == null) {
                break missingId;
            }

            id = R.id.receiptViewer;
            ReceiptViewer receiptViewer = ViewBindings.findChildViewById(rootView, id);
            if (receiptViewer == null) {
                break missingId;
            }

            id = R.id.referenceSelector;
            ReferenceSelector referenceSelector = ViewBindings.findChildViewById(rootView, id);
            if (referenceSelector == null) {
                break missingId;
            }

            id = R.id.sizeSelector;
            SizeSelector sizeSelector = ViewBindings.findChildViewById(rootView, id);
            if (sizeSelector == null) {
                break missingId;
            }

            id = R.id.totalToolbar;
            TotalToolbar totalToolbar = ViewBindings.findChildViewById(rootView, id);
            if (totalToolbar == null) {
                break missingId;
            }

            // Every lookup found its view. The root is passed both as rootView and as layout.
            return new DocumentOldBinding((RelativeLayout) rootView, infoPopup, keyboard, keyboardPopup, layout, linesPopup, mainMenu, messageBox, modalBackground, productSelector, receiptViewer, referenceSelector, sizeSelector, totalToolbar);
        }
        // id holds the value set before the failed lookup, so the message names that child, in the
        // form package:id/name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

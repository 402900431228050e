/*
 * Holds typed references to the views of the document_return layout, so callers can reach each
 * control without their own id lookups. Both inflate overloads end in bind, which looks up twelve
 * child views by id in a fixed order. It builds the binding only when every lookup succeeds;
 * otherwise it throws, naming the first id it could not find. The root RelativeLayout is kept
 * twice: as the private rootView returned by getRoot, and as the public layout field.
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
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.currencySelection.CurrencySelector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentReturn.MainMenuDocumentReturn;
import icg.android.documentReturn.paymentMeanReturnPopup.PaymentMeanReturnPopup;
import icg.android.documentReturn.paymentMeanViewer.PaymentMeanViewer;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;

/**
 * View binding for DocumentReturn.
 * Layout document_return.
 */
public final class DocumentReturnBinding implements ViewBinding {
    /**
     * Root of the bound tree, handed out by getRoot; it is the same object as the layout field.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final CashdroPopup cashdroPopup;
    @NonNull
    public final CurrencySelector currencySelector;
    @NonNull
    public final DocumentViewer documentViewer;
    @NonNull
    public final NumericKeyboard keyboard;
    @NonNull
    public final KeyboardPopup keyboardPopup;
    /**
     * Not found by id: bind fills it by casting the root view itself, so it is always identical to
     * getRoot().
     */
    @NonNull
    public final RelativeLayout layout;
    @NonNull
    public final MainMenuDocumentReturn mainMenu;
    @NonNull
    public final MessageBox messageBox;
    @NonNull
    public final PaymentMeanReturnPopup paymentMeanPopup;
    @NonNull
    public final PaymentMeanViewer paymentMeanViewer;
    @NonNull
    public final ReturnReasonsPopup returnReasonsPopup;
    @NonNull
    public final SplitViewer splitViewer;
    @NonNull
    public final CardInputWaitDialog waitActionDialog;
    /**
     * Private, so instances come only from bind, which passes a non-null view for every argument;
     * the constructor itself checks nothing.
     */
    private DocumentReturnBinding(@NonNull RelativeLayout rootView,
            @NonNull CashdroPopup cashdroPopup, @NonNull CurrencySelector currencySelector,
            @NonNull DocumentViewer documentViewer, @NonNull NumericKeyboard keyboard,
            @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
            @NonNull MainMenuDocumentReturn mainMenu, @NonNull MessageBox messageBox,
            @NonNull PaymentMeanReturnPopup paymentMeanPopup,
            @NonNull PaymentMeanViewer paymentMeanViewer,
            @NonNull ReturnReasonsPopup returnReasonsPopup, @NonNull SplitViewer splitViewer,
            @NonNull CardInputWaitDialog waitActionDialog) {
        this.rootView = rootView;
        this.cashdroPopup = cashdroPopup;
        this.currencySelector = currencySelector;
        this.documentViewer = documentViewer;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.paymentMeanPopup = paymentMeanPopup;
        this.paymentMeanViewer = paymentMeanViewer;
        this.returnReasonsPopup = returnReasonsPopup;
        this.splitViewer = splitViewer;
        this.waitActionDialog = waitActionDialog;
    }

    /**
     * Returns the RelativeLayout that bind received, which is the top of the whole bound
     * hierarchy.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and stays
     * detached until the caller adds it somewhere.
     */
    @NonNull
    public static DocumentReturnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes attachToRoot false, so parent only supplies layout params.
     * Attachment, when requested, happens afterwards through addView, so attachToParent true with
     * a null parent fails there with a NullPointerException.
     */
    @NonNull
    public static DocumentReturnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.document_return, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind checks the new tree at once; a layout lacking a required id throws here, before the
        // caller ever holds a binding.
        return bind(root);
    }

    /**
     * Works on any already-inflated tree, not only one from inflate. The root must be a
     * RelativeLayout, or the casts below throw ClassCastException.
     */
    @NonNull
    public static DocumentReturnBinding bind(@NonNull View rootView) {
        // Always holds the id currently being looked up, so after a break it names exactly the
        // view that was absent.
        int id;
        // Labeled block: each failed lookup breaks straight to the error path after it, skipping
        // construction; the only normal way out of the block is the return at its end.
        missingId: {
            id = R.id.cashdroPopup;
            CashdroPopup cashdroPopup = ViewBindings.findChildViewById(rootView, id);
            if (cashdroPopup == null) {
                break missingId;
            }

            id = R.id.currencySelector;
            CurrencySelector currencySelector = ViewBindings.findChildViewById(rootView, id);
            if (currencySelector == null) {
                break missingId;
            }

            id = R.id.documentViewer;
            DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
            if (documentViewer == null) {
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

            // A cast, not a lookup. Because it comes after five lookups, a missing cashdroPopup,
            // for example, is reported before a wrong root type would be.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuDocumentReturn mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.paymentMeanPopup;
            PaymentMeanReturnPopup paymentMeanPopup = ViewBindings.findChildViewById(rootView, id);
            if (paymentMeanPopup == null) {
                break missingId;
            }

            id = R.id.paymentMeanViewer;
            PaymentMeanViewer paymentMeanViewer = ViewBindings.findChildViewById(rootView, id);
            if (paymentMeanViewer == null) {
                break missingId;
            }

            id = R.id.returnReasonsPopup;
            ReturnReasonsPopup returnReasonsPopup = ViewBindings.findChildViewById(rootView, id);
            if (returnReasonsPopup == null) {
                break missingId;
            }

            id = R.id.splitViewer;
            SplitViewer splitViewer = ViewBindings.findChildViewById(rootView, id);
            if (splitViewer == null) {
                break missingId;
            }

            id = R.id.waitActionDialog;
            CardInputWaitDialog waitActionDialog = ViewBindings.findChildViewById(rootView, id);
            if (waitActionDialog == null) {
                break missingId;
            }

            // Reached only when all twelve lookups returned non-null, which is what lets every
            // field be declared @NonNull.
            return new DocumentReturnBinding((RelativeLayout) rootView, cashdroPopup,
                    currencySelector, documentViewer, keyboard, keyboardPopup, layout, mainMenu,
                    messageBox, paymentMeanPopup, paymentMeanViewer, returnReasonsPopup,
                    splitViewer, waitActionDialog);
        }
        // Example: if splitViewer is absent, id equals R.id.splitViewer and getResourceName yields
        // a name of the form package:id/splitViewer. The message then reads Missing required view
        // with ID: followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers are not forced to catch it; it signals that the layout does not
        // match the views this binding requires.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

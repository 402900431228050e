/*
 * Holds typed references to the cashtransaction layout's views: several popups, selectors, a
 * document viewer, a frame, a numeric keyboard, a message box and a save button. Both inflate
 * overloads funnel into bind, which looks up twelve children by id in a fixed order and calls the
 * private constructor only when every one is present. The root must be a RelativeLayout and is
 * exposed through getRoot and the layout field alike. The first lookup that fails ends bind with a
 * NullPointerException naming that id, so no half-filled binding is ever returned.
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

import icg.android.cashTransaction.CashBoxMovementPopup;
import icg.android.cashTransaction.CashTransactionFrame;
import icg.android.cashTransaction.CashTransactionMenu;
import icg.android.controls.FlatButton;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.currencySelection.CurrencySelector;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;

/**
 * Every field is final and non-null once constructed, because bind is the only caller of the
 * private constructor.
 */
public final class CashtransactionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CashBoxMovementPopup cashBoxMovementPopup;

    @NonNull
    public final CashOutReasonsPopup cashOutReasonsPopup;

    @NonNull
    public final CashTransactionMenu cashTransactionMenu;

    @NonNull
    public final CashdroPopup cashdroPopup;

    @NonNull
    public final CurrencySelector currencySelector;

    @NonNull
    public final DocumentViewer documentViewer;

    @NonNull
    public final CashTransactionFrame frame;

    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    /**
     * The root view itself rather than a child found by id, so it is the same object as getRoot.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final PaymentMeanSelector paymentMeanSelector;

    @NonNull
    public final FlatButton saveButton;

    /**
     * Takes the views in the order bind passes them and stores them unchecked; bind has already
     * rejected any null.
     */
    private CashtransactionBinding(@NonNull RelativeLayout rootView,
            @NonNull CashBoxMovementPopup cashBoxMovementPopup,
            @NonNull CashOutReasonsPopup cashOutReasonsPopup,
            @NonNull CashTransactionMenu cashTransactionMenu, @NonNull CashdroPopup cashdroPopup,
            @NonNull CurrencySelector currencySelector, @NonNull DocumentViewer documentViewer,
            @NonNull CashTransactionFrame frame, @NonNull NumericKeyboard keyboard,
            @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
            @NonNull MessageBox messageBox, @NonNull PaymentMeanSelector paymentMeanSelector,
            @NonNull FlatButton saveButton) {
        this.rootView = rootView;
        this.cashBoxMovementPopup = cashBoxMovementPopup;
        this.cashOutReasonsPopup = cashOutReasonsPopup;
        this.cashTransactionMenu = cashTransactionMenu;
        this.cashdroPopup = cashdroPopup;
        this.currencySelector = currencySelector;
        this.documentViewer = documentViewer;
        this.frame = frame;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.messageBox = messageBox;
        this.paymentMeanSelector = paymentMeanSelector;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No parent means the root gets no container layout parameters and stays detached until the
     * caller adds it.
     */
    @NonNull
    public static CashtransactionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent may be null only while attachToParent is false, because it is used
     * directly to add the view.
     */
    @NonNull
    public static CashtransactionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here so that adding the view stays under the flag below, while
        // the parent still lets the inflater build layout parameters.
        View root = inflater.inflate(R.layout.cashtransaction, parent, false);
        // The view is added only after inflation finishes, and bind runs on it the same way
        // whether it was attached or not.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The casts assume a RelativeLayout root and throw ClassCastException otherwise; the lookups
     * search only the views below the root.
     */
    @NonNull
    public static CashtransactionBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup leaves this block with id still holding the id just searched, so the
        // error path reports only the first missing view in this order.
        missingId: {
            id = R.id.cashBoxMovementPopup;
            CashBoxMovementPopup cashBoxMovementPopup = ViewBindings.findChildViewById(rootView, id);
            if (cashBoxMovementPopup == null) {
                break missingId;
            }

            id = R.id.cashOutReasonsPopup;
            CashOutReasonsPopup cashOutReasonsPopup = ViewBindings.findChildViewById(rootView, id);
            if (cashOutReasonsPopup == null) {
                break missingId;
            }

            id = R.id.cashTransactionMenu;
            CashTransactionMenu cashTransactionMenu = ViewBindings.findChildViewById(rootView, id);
            if (cashTransactionMenu == null) {
                break missingId;
            }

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

            id = R.id.frame;
            CashTransactionFrame frame = ViewBindings.findChildViewById(rootView, id);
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

            // The root is cast rather than searched for, and id keeps R.id.keyboardPopup; a root
            // of another type fails here with ClassCastException.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.paymentMeanSelector;
            PaymentMeanSelector paymentMeanSelector = ViewBindings.findChildViewById(rootView, id);
            if (paymentMeanSelector == null) {
                break missingId;
            }

            id = R.id.saveButton;
            FlatButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // Reached only after all twelve lookups have returned a view.
            return new CashtransactionBinding((RelativeLayout) rootView, cashBoxMovementPopup,
                    cashOutReasonsPopup, cashTransactionMenu, cashdroPopup, currencySelector,
                    documentViewer, frame, keyboard, keyboardPopup, layout, messageBox,
                    paymentMeanSelector, saveButton);
        }
        // Converts the failing id to its resource name, so a missing save button, for example, is
        // reported by the name of R.id.saveButton instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers need no throws clause; a layout whose ids no longer match these
        // fails on its first bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

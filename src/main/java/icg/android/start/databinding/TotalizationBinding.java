/*
 * Binds the totalization layout, whose root must be a RelativeLayout, to one typed field per
 * required child: popups, dialogs, message boxes, keyboards, menus and frames. Either inflate
 * overload builds the view tree and passes its root to bind. bind looks up every child by id in a
 * fixed order and stops at the first one missing, throwing a NullPointerException that names it.
 * Only bind calls the private constructor, so a binding exists only when all views were found. The
 * layout field is the root itself rather than a looked-up child, so layout and getRoot return the
 * same object.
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
import icg.android.controls.dialog.LoyaltyCardInfoDialog;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.currencySelection.CurrencySelector;
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInfoPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.start.R;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.android.totalization.MainMenuTotalization;
import icg.android.totalization.TotalOptionsPopup;
import icg.android.totalization.TotalizationFrame;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.documentTypePopup.DocumentTypePopup;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;

/**
 * Instances do not change after construction: every field is final and set once in the
 * constructor. Each view field is marked non-null because bind never constructs a binding after a
 * lookup returned null.
 */
public final class TotalizationBinding implements ViewBinding {
    /**
     * advancedPaymentsPopup, loyaltyCardTypesPopup and loyaltyCardsPopup share the OptionsPopup
     * type but are bound from three different ids, so they are three separate views in the layout.
     */
    @NonNull
    public final OptionsPopup advancedPaymentsPopup;

    @NonNull
    public final CashdroPopup cashdroPopup;

    @NonNull
    public final CateringCustomerFieldsDialog cateringCustomerFieldsDialog;

    @NonNull
    public final CurrencySelector currencySelector;

    @NonNull
    public final CustomImageFrame customImageFrame;

    @NonNull
    public final DiscountReasonsPopup discountReasonsPopup;

    @NonNull
    public final DocumentTypePopup documentTypePopup;

    @NonNull
    public final DocumentViewer documentViewer;

    @NonNull
    public final InfoPopup infoPopup;

    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    /**
     * This and kitchenScreenErrorPopup are both KitchenErrorPopup views, told apart only by the
     * ids bind reads them from.
     */
    @NonNull
    public final KitchenErrorPopup kitchenPrintErrorPopup;

    @NonNull
    public final KitchenErrorPopup kitchenScreenErrorPopup;

    /**
     * Not a child view: bind fills it by casting the root, so it is the same object held in
     * rootView.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final LiteMessageBox liteMessageBox;

    @NonNull
    public final LoyaltyCardInfoDialog loyaltyCardInfoDialog;

    @NonNull
    public final LoyaltyCardInfoPopup loyaltyCardInfoPopup;

    @NonNull
    public final LoyaltyCardInputDialogPopup loyaltyCardInputDialogPopup;

    @NonNull
    public final OptionsPopup loyaltyCardTypesPopup;

    @NonNull
    public final OptionsPopup loyaltyCardsPopup;

    @NonNull
    public final MainMenuTotalization mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final ModalBackground modalBackground;

    /**
     * Typed LanguageSelectionPopup although bound from the optionsPopup id; the field name follows
     * the id, not the type.
     */
    @NonNull
    public final LanguageSelectionPopup optionsPopup;

    @NonNull
    public final PaymentMeanPopup paymentMeanPopup;

    @NonNull
    public final OfferReportFrame reportFrame;

    /**
     * Private; callers reach the root only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The field name matches the id R.id.totaOptionsPopup that bind reads it from.
     */
    @NonNull
    public final TotalOptionsPopup totaOptionsPopup;

    @NonNull
    public final TotalizationFrame totalizationFrame;

    @NonNull
    public final CardInputWaitDialog waitActionDialog;

    /**
     * Private so that only bind, after every lookup succeeded, can create a binding. Parameters
     * are positional and several share a type: the two KitchenErrorPopup ones, the OptionsPopup
     * ones, and rootView and layout. Reordering arguments in bind's call would therefore still
     * compile while wiring views to the wrong fields.
     */
    private TotalizationBinding(@NonNull RelativeLayout rootView,
            @NonNull OptionsPopup advancedPaymentsPopup, @NonNull CashdroPopup cashdroPopup,
            @NonNull CateringCustomerFieldsDialog cateringCustomerFieldsDialog,
            @NonNull CurrencySelector currencySelector, @NonNull CustomImageFrame customImageFrame,
            @NonNull DiscountReasonsPopup discountReasonsPopup,
            @NonNull DocumentTypePopup documentTypePopup, @NonNull DocumentViewer documentViewer,
            @NonNull InfoPopup infoPopup, @NonNull NumericKeyboard keyboard,
            @NonNull KeyboardPopup keyboardPopup, @NonNull KitchenErrorPopup kitchenPrintErrorPopup,
            @NonNull KitchenErrorPopup kitchenScreenErrorPopup, @NonNull RelativeLayout layout,
            @NonNull LiteMessageBox liteMessageBox,
            @NonNull LoyaltyCardInfoDialog loyaltyCardInfoDialog,
            @NonNull LoyaltyCardInfoPopup loyaltyCardInfoPopup,
            @NonNull LoyaltyCardInputDialogPopup loyaltyCardInputDialogPopup,
            @NonNull OptionsPopup loyaltyCardTypesPopup, @NonNull OptionsPopup loyaltyCardsPopup,
            @NonNull MainMenuTotalization mainMenu, @NonNull MessageBox messageBox,
            @NonNull ModalBackground modalBackground, @NonNull LanguageSelectionPopup optionsPopup,
            @NonNull PaymentMeanPopup paymentMeanPopup, @NonNull OfferReportFrame reportFrame,
            @NonNull TotalOptionsPopup totaOptionsPopup,
            @NonNull TotalizationFrame totalizationFrame,
            @NonNull CardInputWaitDialog waitActionDialog) {
        this.rootView = rootView;
        this.advancedPaymentsPopup = advancedPaymentsPopup;
        this.cashdroPopup = cashdroPopup;
        this.cateringCustomerFieldsDialog = cateringCustomerFieldsDialog;
        this.currencySelector = currencySelector;
        this.customImageFrame = customImageFrame;
        this.discountReasonsPopup = discountReasonsPopup;
        this.documentTypePopup = documentTypePopup;
        this.documentViewer = documentViewer;
        this.infoPopup = infoPopup;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.kitchenPrintErrorPopup = kitchenPrintErrorPopup;
        this.kitchenScreenErrorPopup = kitchenScreenErrorPopup;
        this.layout = layout;
        this.liteMessageBox = liteMessageBox;
        this.loyaltyCardInfoDialog = loyaltyCardInfoDialog;
        this.loyaltyCardInfoPopup = loyaltyCardInfoPopup;
        this.loyaltyCardInputDialogPopup = loyaltyCardInputDialogPopup;
        this.loyaltyCardTypesPopup = loyaltyCardTypesPopup;
        this.loyaltyCardsPopup = loyaltyCardsPopup;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.modalBackground = modalBackground;
        this.optionsPopup = optionsPopup;
        this.paymentMeanPopup = paymentMeanPopup;
        this.reportFrame = reportFrame;
        this.totaOptionsPopup = totaOptionsPopup;
        this.totalizationFrame = totalizationFrame;
        this.waitActionDialog = waitActionDialog;
    }

    /**
     * Narrows the ViewBinding return type from View to RelativeLayout, which holds because bind
     * casts the root to that type.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a container and the
     * caller must add it to a view hierarchy itself.
     */
    @NonNull
    public static TotalizationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TotalizationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed with attach false, so when non-null it only supplies layout parameters
        // for the root. The returned view is therefore the layout's own root, not parent.
        View root = inflater.inflate(R.layout.totalization, parent, false);
        // Attaching happens here rather than inside inflate, so bind receives the layout's root
        // either way; a true flag needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // A missing child makes this throw after inflation and after any addView above, so the
        // root may already sit in parent when the exception arrives.
        return bind(root);
    }

    /**
     * Works on a view tree inflated elsewhere too, as long as its root is a RelativeLayout holding
     * every required id. Lookups run in field order, so when several views are missing the
     * exception names only the first. For example, a tree lacking both cashdroPopup and
     * waitActionDialog reports cashdroPopup.
     */
    @NonNull
    public static TotalizationBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so it is still in scope after a break, holding the id
        // of the lookup that failed.
        int id;
        // Each lookup assigns id first and breaks out on null; only falling through every check
        // reaches the return at the end of the block.
        missingId: {
            id = R.id.advancedPaymentsPopup;
            // findChildViewById returns a type inferred from the assignment. A view with this id
            // but of another class therefore fails with ClassCastException here, not with the
            // missing-view exception.
            OptionsPopup advancedPaymentsPopup = ViewBindings.findChildViewById(rootView, id);
            if (advancedPaymentsPopup == null) {
                break missingId;
            }
            id = R.id.cashdroPopup;
            CashdroPopup cashdroPopup = ViewBindings.findChildViewById(rootView, id);
            if (cashdroPopup == null) {
                break missingId;
            }
            id = R.id.cateringCustomerFieldsDialog;
            CateringCustomerFieldsDialog cateringCustomerFieldsDialog = ViewBindings.findChildViewById(rootView, id);
            if (cateringCustomerFieldsDialog == null) {
                break missingId;
            }
            id = R.id.currencySelector;
            CurrencySelector currencySelector = ViewBindings.findChildViewById(rootView, id);
            if (currencySelector == null) {
                break missingId;
            }
            id = R.id.customImageFrame;
            CustomImageFrame customImageFrame = ViewBindings.findChildViewById(rootView, id);
            if (customImageFrame == null) {
                break missingId;
            }
            id = R.id.discountReasonsPopup;
            DiscountReasonsPopup discountReasonsPopup = ViewBindings.findChildViewById(rootView, id);
            if (discountReasonsPopup == null) {
                break missingId;
            }
            id = R.id.documentTypePopup;
            DocumentTypePopup documentTypePopup = ViewBindings.findChildViewById(rootView, id);
            if (documentTypePopup == null) {
                break missingId;
            }
            id = R.id.documentViewer;
            DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
            if (documentViewer == null) {
                break missingId;
            }
            id = R.id.infoPopup;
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
            id = R.id.kitchenPrintErrorPopup;
            KitchenErrorPopup kitchenPrintErrorPopup = ViewBindings.findChildViewById(rootView, id);
            if (kitchenPrintErrorPopup == null) {
                break missingId;
            }
            id = R.id.kitchenScreenErrorPopup;
            KitchenErrorPopup kitchenScreenErrorPopup = ViewBindings.findChildViewById(rootView, id);
            if (kitchenScreenErrorPopup == null) {
                break missingId;
            }
            // The root itself serves as layout, with no id lookup or null check. A root that is
            // not a RelativeLayout throws ClassCastException here, and only after the thirteen
            // lookups above have succeeded.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.liteMessageBox;
            LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
            if (liteMessageBox == null) {
                break missingId;
            }
            id = R.id.loyaltyCardInfoDialog;
            LoyaltyCardInfoDialog loyaltyCardInfoDialog = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCardInfoDialog == null) {
                break missingId;
            }
            id = R.id.loyaltyCardInfoPopup;
            LoyaltyCardInfoPopup loyaltyCardInfoPopup = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCardInfoPopup == null) {
                break missingId;
            }
            id = R.id.loyaltyCardInputDialogPopup;
            LoyaltyCardInputDialogPopup loyaltyCardInputDialogPopup = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCardInputDialogPopup == null) {
                break missingId;
            }
            id = R.id.loyaltyCardTypesPopup;
            OptionsPopup loyaltyCardTypesPopup = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCardTypesPopup == null) {
                break missingId;
            }
            id = R.id.loyaltyCardsPopup;
            OptionsPopup loyaltyCardsPopup = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCardsPopup == null) {
                break missingId;
            }
            id = R.id.mainMenu;
            MainMenuTotalization mainMenu = ViewBindings.findChildViewById(rootView, id);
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
            id = R.id.optionsPopup;
            LanguageSelectionPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
            if (optionsPopup == null) {
                break missingId;
            }
            id = R.id.paymentMeanPopup;
            PaymentMeanPopup paymentMeanPopup = ViewBindings.findChildViewById(rootView, id);
            if (paymentMeanPopup == null) {
                break missingId;
            }
            id = R.id.reportFrame;
            OfferReportFrame reportFrame = ViewBindings.findChildViewById(rootView, id);
            if (reportFrame == null) {
                break missingId;
            }
            id = R.id.totaOptionsPopup;
            TotalOptionsPopup totaOptionsPopup = ViewBindings.findChildViewById(rootView, id);
            if (totaOptionsPopup == null) {
                break missingId;
            }
            id = R.id.totalizationFrame;
            TotalizationFrame totalizationFrame = ViewBindings.findChildViewById(rootView, id);
            if (totalizationFrame == null) {
                break missingId;
            }
            // Last required lookup; once it passes, every local above is non-null.
            id = R.id.waitActionDialog;
            CardInputWaitDialog waitActionDialog = ViewBindings.findChildViewById(rootView, id);
            if (waitActionDialog == null) {
                break missingId;
            }

            // Casts the root again; it is the same object already held in layout, so rootView and
            // layout end up identical.
            return new TotalizationBinding((RelativeLayout) rootView, advancedPaymentsPopup,
                    cashdroPopup, cateringCustomerFieldsDialog, currencySelector, customImageFrame,
                    discountReasonsPopup, documentTypePopup, documentViewer, infoPopup, keyboard,
                    keyboardPopup, kitchenPrintErrorPopup, kitchenScreenErrorPopup, layout,
                    liteMessageBox, loyaltyCardInfoDialog, loyaltyCardInfoPopup,
                    loyaltyCardInputDialogPopup, loyaltyCardTypesPopup, loyaltyCardsPopup, mainMenu,
                    messageBox, modalBackground, optionsPopup, paymentMeanPopup, reportFrame,
                    totaOptionsPopup, totalizationFrame, waitActionDialog);
        }
        // Reached only through a break. getResourceName turns the failed id into its
        // package:type/name form, and itself throws Resources.NotFoundException for an id these
        // resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by that resource name. For example, an absent
        // keyboard view yields the prefix plus the name of R.id.keyboard.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

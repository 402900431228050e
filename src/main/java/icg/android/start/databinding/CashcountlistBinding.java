/*
 * Holds typed references to the views of the cash count list screen, so callers need no repeated
 * id lookups. Both inflate overloads end in bind, which finds each required child by resource id
 * and passes them to the private constructor only once all of them are found. The root must be a
 * RelativeLayout, and it is exposed twice, through getRoot and through the layout field. If the
 * layout lacks any listed id, bind throws rather than return a partly filled object.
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

import icg.android.cashCountList.CashCountFilterPanel;
import icg.android.cashCountList.CashCountHeaderPageViewer;
import icg.android.cashCountList.CashCountListOptionsPopup;
import icg.android.cashCountList.NumberFilterPanel;
import icg.android.cashcount.cashCountViewer.CashCountViewer;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.start.R;

/**
 * Instances come only from bind, so every public field holds a non-null view once an object
 * exists.
 */
public final class CashcountlistBinding implements ViewBinding {
    /**
     * The same object as layout; it stays private because the ViewBinding contract reaches it
     * through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CashCountViewer cashCountViewer;

    @NonNull
    public final CashCountFilterPanel filterPanel;

    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final KeyboardPopup keyboardPopup;

    /**
     * Not looked up by id: bind casts the root view itself, so this field and getRoot return one
     * object.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuBase mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final NumberFilterPanel numberFilterPanel;

    @NonNull
    public final CashCountListOptionsPopup optionsPopup;

    @NonNull
    public final CashCountHeaderPageViewer pageViewer;

    @NonNull
    public final Pager pager;

    @NonNull
    public final PosPopup posPopup;

    @NonNull
    public final ShopPopup shopPopup;

    /**
     * Stores the views exactly as bind found them and checks nothing itself, because bind has
     * already rejected any null.
     */
    private CashcountlistBinding(@NonNull RelativeLayout rootView,
            @NonNull CashCountViewer cashCountViewer, @NonNull CashCountFilterPanel filterPanel,
            @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
            @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
            @NonNull MessageBox messageBox, @NonNull NumberFilterPanel numberFilterPanel,
            @NonNull CashCountListOptionsPopup optionsPopup,
            @NonNull CashCountHeaderPageViewer pageViewer, @NonNull Pager pager,
            @NonNull PosPopup posPopup, @NonNull ShopPopup shopPopup) {
        this.rootView = rootView;
        this.cashCountViewer = cashCountViewer;
        this.filterPanel = filterPanel;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.numberFilterPanel = numberFilterPanel;
        this.optionsPopup = optionsPopup;
        this.pageViewer = pageViewer;
        this.pager = pager;
        this.posPopup = posPopup;
        this.shopPopup = shopPopup;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and stays
     * detached until the caller adds it somewhere.
     */
    @NonNull
    public static CashcountlistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null whenever attachToParent is true, because it is then
     * used directly to add the view.
     */
    @NonNull
    public static CashcountlistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes the parent but always false for attaching, so the inflater can use the parent to
        // build the root's layout parameters while the flag below alone decides whether the view
        // is added.
        View root = inflater.inflate(R.layout.cashcountlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view, but it must be a RelativeLayout or the casts below throw
     * ClassCastException; the lookups search only the views below the root.
     */
    @NonNull
    public static CashcountlistBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block sends every failed lookup to one error path with id still holding the
        // id that failed, so only the first missing view, in the order checked here, is reported.
        missingId: {
            id = R.id.cashCountViewer;
            CashCountViewer cashCountViewer = ViewBindings.findChildViewById(rootView, id);
            if (cashCountViewer == null) {
                break missingId;
            }

            id = R.id.filterPanel;
            CashCountFilterPanel filterPanel = ViewBindings.findChildViewById(rootView, id);
            if (filterPanel == null) {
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

            // Leaves id untouched, so the error path never names this step; a root of the wrong
            // type fails here with a ClassCastException instead.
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

            id = R.id.numberFilterPanel;
            NumberFilterPanel numberFilterPanel = ViewBindings.findChildViewById(rootView, id);
            if (numberFilterPanel == null) {
                break missingId;
            }

            id = R.id.optionsPopup;
            CashCountListOptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
            if (optionsPopup == null) {
                break missingId;
            }

            id = R.id.pageViewer;
            CashCountHeaderPageViewer pageViewer = ViewBindings.findChildViewById(rootView, id);
            if (pageViewer == null) {
                break missingId;
            }

            id = R.id.pager;
            Pager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.posPopup;
            PosPopup posPopup = ViewBindings.findChildViewById(rootView, id);
            if (posPopup == null) {
                break missingId;
            }

            id = R.id.shopPopup;
            ShopPopup shopPopup = ViewBindings.findChildViewById(rootView, id);
            if (shopPopup == null) {
                break missingId;
            }

            // Reached only when all twelve lookups above returned a view.
            return new CashcountlistBinding((RelativeLayout) rootView, cashCountViewer,
                    filterPanel, keyboard, keyboardPopup, layout, mainMenu, messageBox,
                    numberFilterPanel, optionsPopup, pageViewer, pager, posPopup, shopPopup);
        }
        // Turns the numeric id into its resource name, so a missing keyboard, for example, is
        // reported by the name of R.id.keyboard rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked, so callers need no throws clause, and a layout whose ids
        // drift from these fails on the first bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

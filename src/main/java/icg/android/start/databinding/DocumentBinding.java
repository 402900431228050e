/*
 * Turns the document layout into one immutable holder of typed references: the root RelativeLayout
 * plus eleven children found by id. inflate creates the tree from the layout resource and hands it
 * to bind, which also works on a tree inflated elsewhere. bind checks the children in a fixed
 * order. It either returns a holder with every field non-null or throws with the resource name of
 * the first id it could not find. Callers read the public final fields after construction, and
 * nothing is shared between instances.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.NumericKeyboard;
import icg.android.document.MainMenuDocument;
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.sale.controls.CustomerInfoHorizontalControl.CustomerInfoHorizontalControl;
import icg.android.start.R;

public final class DocumentBinding implements ViewBinding {
    /**
     * Exposed through getRoot. The layout field points at this same RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomImageFrame customImageFrame;

    @NonNull
    public final CustomerInfoHorizontalControl customerInfoControlPopup;

    @NonNull
    public final CustomerInfoPopup customerInfoPopup;

    @NonNull
    public final NumericKeyboard keyboard;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuDocument mainMenu;

    /**
     * Field and id spelling is receipGrid, and the lookup in bind uses R.id.receipGrid, so any
     * rename must change both together.
     */
    @NonNull
    public final ReceiptGrid receipGrid;

    @NonNull
    public final ReceiptViewer receiptViewer;

    @NonNull
    public final ImageView receiptViewerKeyboardBackground;

    @NonNull
    public final ImageButton receiptViewerKeyboardButton;

    @NonNull
    public final TotalAmountPanel totalAmountPanel;

    @NonNull
    public final TotalToolbar totalToolbar;

    /**
     * Only bind calls this constructor, after all eleven lookups have succeeded, so each argument
     * is already known to be non-null.
     */
    private DocumentBinding(@NonNull RelativeLayout rootView,
            @NonNull CustomImageFrame customImageFrame,
            @NonNull CustomerInfoHorizontalControl customerInfoControlPopup,
            @NonNull CustomerInfoPopup customerInfoPopup, @NonNull NumericKeyboard keyboard,
            @NonNull RelativeLayout layout, @NonNull MainMenuDocument mainMenu,
            @NonNull ReceiptGrid receipGrid, @NonNull ReceiptViewer receiptViewer,
            @NonNull ImageView receiptViewerKeyboardBackground,
            @NonNull ImageButton receiptViewerKeyboardButton,
            @NonNull TotalAmountPanel totalAmountPanel, @NonNull TotalToolbar totalToolbar) {
        this.rootView = rootView;
        this.customImageFrame = customImageFrame;
        this.customerInfoControlPopup = customerInfoControlPopup;
        this.customerInfoPopup = customerInfoPopup;
        this.keyboard = keyboard;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.receipGrid = receipGrid;
        this.receiptViewer = receiptViewer;
        this.receiptViewerKeyboardBackground = receiptViewerKeyboardBackground;
        this.receiptViewerKeyboardButton = receiptViewerKeyboardButton;
        this.totalAmountPanel = totalAmountPanel;
        this.totalToolbar = totalToolbar;
    }

    /**
     * Returns the RelativeLayout cast from the inflated or given view, which is the same reference
     * as layout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent: the root gets no parent layout parameters and is left detached.
     */
    @NonNull
    public static DocumentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DocumentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout parameters suited to it. false keeps the
        // inflater from attaching, so attachment happens only in the branch below.
        View root = inflater.inflate(R.layout.document, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null. Callers
            // must supply a parent whenever they ask for attachment.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DocumentBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        // The lookups run in a fixed order, and only the first missing child is reported. For
        // example, if both keyboard and totalToolbar are absent, the error names keyboard and
        // totalToolbar is never checked.
        missingId: {
            id = R.id.customImageFrame;
            // findChildViewById searches below rootView, and its result is cast to the declared
            // type. A child with this id but another class therefore gives ClassCastException
            // instead of the missing-view message.
            CustomImageFrame customImageFrame = ViewBindings.findChildViewById(rootView, id);
            if (customImageFrame == null) {
                break missingId;
            }

            id = R.id.customerInfoControlPopup;
            CustomerInfoHorizontalControl customerInfoControlPopup = ViewBindings.findChildViewById(rootView, id);
            if (customerInfoControlPopup == null) {
                break missingId;
            }

            id = R.id.customerInfoPopup;
            CustomerInfoPopup customerInfoPopup = ViewBindings.findChildViewById(rootView, id);
            if (customerInfoPopup == null) {
                break missingId;
            }

            id = R.id.keyboard;
            NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
            if (keyboard == null) {
                break missingId;
            }

            // Not a lookup: the root itself is cast. A non-RelativeLayout root fails here only if
            // the first four children were found.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuDocument mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.receipGrid;
            ReceiptGrid receipGrid = ViewBindings.findChildViewById(rootView, id);
            if (receipGrid == null) {
                break missingId;
            }

            id = R.id.receiptViewer;
            ReceiptViewer receiptViewer = ViewBindings.findChildViewById(rootView, id);
            if (receiptViewer == null) {
                break missingId;
            }

            id = R.id.receiptViewerKeyboardBackground;
            ImageView receiptViewerKeyboardBackground = ViewBindings.findChildViewById(rootView, id);
            if (receiptViewerKeyboardBackground == null) {
                break missingId;
            }

            id = R.id.receiptViewerKeyboardButton;
            ImageButton receiptViewerKeyboardButton = ViewBindings.findChildViewById(rootView, id);
            if (receiptViewerKeyboardButton == null) {
                break missingId;
            }

            id = R.id.totalAmountPanel;
            TotalAmountPanel totalAmountPanel = ViewBindings.findChildViewById(rootView, id);
            if (totalAmountPanel == null) {
                break missingId;
            }

            id = R.id.totalToolbar;
            TotalToolbar totalToolbar = ViewBindings.findChildViewById(rootView, id);
            if (totalToolbar == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null. The root is passed twice, once as
            // rootView and once as layout.
            return new DocumentBinding((RelativeLayout) rootView, customImageFrame, customerInfoControlPopup, customerInfoPopup, keyboard, layout, mainMenu, receipGrid, receiptViewer, receiptViewerKeyboardBackground, receiptViewerKeyboardButton, totalAmountPanel, totalToolbar);
        }
        // id still holds the value set just before the failed lookup, so the message names exactly
        // that child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the self_quiosk_activity_horizontal layout, whose RelativeLayout root holds thirteen
 * required child views, to typed fields. inflate creates the tree and hands it to bind. bind
 * searches the root's descendants for each ID in a fixed order and stops at the first one not
 * found with a NullPointerException naming it. The root itself fills two fields, rootView and
 * root, so both refer to one object. All fields are final and set once by the private constructor,
 * so callers get either a complete binding or an exception.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.kiosk.loadingScreen.KioskLoadingScreen;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.optionsToolbar.NoFocusHorizontalScroll;
import icg.android.controls.optionsToolbar.SQuioskOptionsToolbar;
import icg.android.controls.start_screen.KioskStartScreen;
import icg.android.selfCheckout.assistancePopup.AssistancePopup;
import icg.android.selfQuiosk.components.assistanceBanner.SQAssistanceBanner;
import icg.android.selfQuiosk.components.families_grid.SQFamiliesGrid;
import icg.android.selfQuiosk.components.loyaltyCashInFrame.LoyaltyCashTransactionFrame;
import icg.android.selfQuiosk.components.saleProducts.SaleProductList;
import icg.android.selfQuiosk.frames.FramesSQuioskLayout;
import icg.android.start.R;

public final class SelfQuioskActivityHorizontalBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final SQAssistanceBanner assistanceBanner;

    @NonNull
    public final AssistancePopup assistancePopup;

    @NonNull
    public final ImageView bannerImage;

    @NonNull
    public final SQFamiliesGrid familiesGrid;

    @NonNull
    public final FramesSQuioskLayout framesLayout;

    @NonNull
    public final KioskLoadingScreen loadingScreen;

    @NonNull
    public final LoyaltyCashTransactionFrame loyaltyCashTransactionFrame;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final NoFocusHorizontalScroll optionsLayout;

    @NonNull
    public final SQuioskOptionsToolbar optionsToolbar;

    /**
     * A descendant RelativeLayout found by its own ID, distinct from root.
     */
    @NonNull
    public final RelativeLayout rightRelativeLayout;

    /**
     * Not looked up by ID: bind assigns the root view itself, so root and getRoot() return the
     * same RelativeLayout.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final SaleProductList saleProductList;

    @NonNull
    public final KioskStartScreen startScreen;

    /**
     * Private so that instances come only from bind, after every argument has been checked for
     * null.
     */
    private SelfQuioskActivityHorizontalBinding(@NonNull RelativeLayout rootView,
            @NonNull SQAssistanceBanner assistanceBanner,
            @NonNull AssistancePopup assistancePopup, @NonNull ImageView bannerImage,
            @NonNull SQFamiliesGrid familiesGrid, @NonNull FramesSQuioskLayout framesLayout,
            @NonNull KioskLoadingScreen loadingScreen,
            @NonNull LoyaltyCashTransactionFrame loyaltyCashTransactionFrame,
            @NonNull MessageBox messageBox, @NonNull NoFocusHorizontalScroll optionsLayout,
            @NonNull SQuioskOptionsToolbar optionsToolbar,
            @NonNull RelativeLayout rightRelativeLayout, @NonNull RelativeLayout root,
            @NonNull SaleProductList saleProductList, @NonNull KioskStartScreen startScreen) {
        this.rootView = rootView;
        this.assistanceBanner = assistanceBanner;
        this.assistancePopup = assistancePopup;
        this.bannerImage = bannerImage;
        this.familiesGrid = familiesGrid;
        this.framesLayout = framesLayout;
        this.loadingScreen = loadingScreen;
        this.loyaltyCashTransactionFrame = loyaltyCashTransactionFrame;
        this.messageBox = messageBox;
        this.optionsLayout = optionsLayout;
        this.optionsToolbar = optionsToolbar;
        this.rightRelativeLayout = rightRelativeLayout;
        this.root = root;
        this.saleProductList = saleProductList;
        this.startScreen = startScreen;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelfQuioskActivityHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attach: the view gets no parent layout params, and the caller must
        // add it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelfQuioskActivityHorizontalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so bind receives the inflated root rather than the parent. The
        // parent, when given, supplies layout params. If attachToParent is true and parent is
        // null, addView fails with NullPointerException.
        View root = inflater.inflate(R.layout.self_quiosk_activity_horizontal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelfQuioskActivityHorizontalBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        // Lookups run in the order below, and id is set before each one, so on a break it names
        // the first view not found and no later view is searched. When several views are absent,
        // only the earliest in this order is reported.
        missingId: {
            id = R.id.assistanceBanner;
            // findChildViewById searches only the descendants of rootView, never rootView itself,
            // which is why root is taken by a cast below. A view of the wrong class at an ID
            // throws ClassCastException at the assignment rather than the missing-view error.
            SQAssistanceBanner assistanceBanner = ViewBindings.findChildViewById(rootView, id);
            if (assistanceBanner == null) {
                break missingId;
            }

            id = R.id.assistancePopup;
            AssistancePopup assistancePopup = ViewBindings.findChildViewById(rootView, id);
            if (assistancePopup == null) {
                break missingId;
            }

            id = R.id.banner_image;
            ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
            if (bannerImage == null) {
                break missingId;
            }

            id = R.id.families_grid;
            SQFamiliesGrid familiesGrid = ViewBindings.findChildViewById(rootView, id);
            if (familiesGrid == null) {
                break missingId;
            }

            id = R.id.frames_layout;
            FramesSQuioskLayout framesLayout = ViewBindings.findChildViewById(rootView, id);
            if (framesLayout == null) {
                break missingId;
            }

            id = R.id.loading_screen;
            KioskLoadingScreen loadingScreen = ViewBindings.findChildViewById(rootView, id);
            if (loadingScreen == null) {
                break missingId;
            }

            id = R.id.loyaltyCashTransactionFrame;
            LoyaltyCashTransactionFrame loyaltyCashTransactionFrame = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCashTransactionFrame == null) {
                break missingId;
            }

            id = R.id.message_box;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.options_layout;
            NoFocusHorizontalScroll optionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (optionsLayout == null) {
                break missingId;
            }

            id = R.id.options_toolbar;
            SQuioskOptionsToolbar optionsToolbar = ViewBindings.findChildViewById(rootView, id);
            if (optionsToolbar == null) {
                break missingId;
            }

            id = R.id.rightRelativeLayout;
            RelativeLayout rightRelativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (rightRelativeLayout == null) {
                break missingId;
            }

            // This cast needs no ID check and leaves id unchanged, so it cannot lead to the
            // missing-view path; it throws ClassCastException if the layout root is not a
            // RelativeLayout.
            RelativeLayout root = (RelativeLayout) rootView;

            id = R.id.saleProductList;
            SaleProductList saleProductList = ViewBindings.findChildViewById(rootView, id);
            if (saleProductList == null) {
                break missingId;
            }

            id = R.id.start_screen;
            KioskStartScreen startScreen = ViewBindings.findChildViewById(rootView, id);
            if (startScreen == null) {
                break missingId;
            }

            return new SelfQuioskActivityHorizontalBinding((RelativeLayout) rootView,
                    assistanceBanner, assistancePopup, bannerImage, familiesGrid, framesLayout,
                    loadingScreen, loyaltyCashTransactionFrame, messageBox, optionsLayout,
                    optionsToolbar, rightRelativeLayout, root, saleProductList, startScreen);
        }
        // getResourceName returns package:id/name; for example, an absent start screen ends the
        // message with id/start_screen.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

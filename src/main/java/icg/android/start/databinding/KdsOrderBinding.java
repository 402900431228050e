/*
 * Binds the R.layout.kds_order layout, which has a RelativeLayout root, to typed fields for its
 * children, including three nested bindings for sub-layouts. Both inflate methods end in bind, and
 * bind also accepts a root inflated elsewhere. bind resolves each id in order under the root. For
 * layout_notify, layout_notify_table and zoomed_header it finds a plain View and passes it to that
 * sub-layout's own bind, so those fields hold binding objects rather than views. The first absent
 * direct child ends the process with a NullPointerException naming its id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * A class used to access the layout resources.
 */
public final class KdsOrderBinding implements ViewBinding {
    /**
     * Kept private and reachable only through getRoot; no public field repeats the root.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout customerContainer;

    @NonNull
    public final ImageView customerIcon;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ImageView iconOrderState;

    @NonNull
    public final CustomTextView labelCustomers;

    @NonNull
    public final CustomTextView labelOrder;

    @NonNull
    public final CustomTextView labelTime;

    /**
     * layoutNotify, layoutNotifyTable and zoomedHeader hold bindings, not views. Reach the
     * children of those sub-layouts through these objects rather than through new lookups on this
     * root.
     */
    @NonNull
    public final KdsOrderNotifyBinding layoutNotify;

    @NonNull
    public final KdsOrderNotifyTableBinding layoutNotifyTable;

    @NonNull
    public final ImageView loadingIcon;

    @NonNull
    public final RelativeLayout loadingLayout;

    @NonNull
    public final CustomRecyclerView orderList;

    @NonNull
    public final RelativeLayout selectedOverlay;

    @NonNull
    public final ImageView selectionCheck;

    @NonNull
    public final CustomImageButton zoomButton;

    @NonNull
    public final KdsOrderHeaderZoomBinding zoomedHeader;

    /**
     * Only bind calls this constructor, with every direct view already checked for null and each
     * nested binding already built.
     */
    private KdsOrderBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout customerContainer, @NonNull ImageView customerIcon,
            @NonNull LinearLayout headerLayout, @NonNull ImageView iconOrderState,
            @NonNull CustomTextView labelCustomers, @NonNull CustomTextView labelOrder,
            @NonNull CustomTextView labelTime, @NonNull KdsOrderNotifyBinding layoutNotify,
            @NonNull KdsOrderNotifyTableBinding layoutNotifyTable, @NonNull ImageView loadingIcon,
            @NonNull RelativeLayout loadingLayout, @NonNull CustomRecyclerView orderList,
            @NonNull RelativeLayout selectedOverlay, @NonNull ImageView selectionCheck,
            @NonNull CustomImageButton zoomButton, @NonNull KdsOrderHeaderZoomBinding zoomedHeader) {
        this.rootView = rootView;
        this.customerContainer = customerContainer;
        this.customerIcon = customerIcon;
        this.headerLayout = headerLayout;
        this.iconOrderState = iconOrderState;
        this.labelCustomers = labelCustomers;
        this.labelOrder = labelOrder;
        this.labelTime = labelTime;
        this.layoutNotify = layoutNotify;
        this.layoutNotifyTable = layoutNotifyTable;
        this.loadingIcon = loadingIcon;
        this.loadingLayout = loadingLayout;
        this.orderList = orderList;
        this.selectedOverlay = selectedOverlay;
        this.selectionCheck = selectionCheck;
        this.zoomButton = zoomButton;
        this.zoomedHeader = zoomedHeader;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KdsOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated unattached, so the layout root, not parent, comes back and can
     * be bound. Attaching is a separate addView call, which requires a non-null parent when
     * attachToParent is true.
     */
    @NonNull
    public static KdsOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.kds_order, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KdsOrderBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so a break leaves the id of the missing view
        // behind for the error message.
        int id;
        missingId: {
            id = R.id.customer_container;
            LinearLayout customerContainer = ViewBindings.findChildViewById(rootView, id);
            if (customerContainer == null) {
                break missingId;
            }

            id = R.id.customer_icon;
            ImageView customerIcon = ViewBindings.findChildViewById(rootView, id);
            if (customerIcon == null) {
                break missingId;
            }

            id = R.id.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.icon_order_state;
            ImageView iconOrderState = ViewBindings.findChildViewById(rootView, id);
            if (iconOrderState == null) {
                break missingId;
            }

            id = R.id.label_customers;
            CustomTextView labelCustomers = ViewBindings.findChildViewById(rootView, id);
            if (labelCustomers == null) {
                break missingId;
            }

            id = R.id.label_order;
            CustomTextView labelOrder = ViewBindings.findChildViewById(rootView, id);
            if (labelOrder == null) {
                break missingId;
            }

            id = R.id.label_time;
            CustomTextView labelTime = ViewBindings.findChildViewById(rootView, id);
            if (labelTime == null) {
                break missingId;
            }

            // Fetched as a plain View because its children are resolved by the nested binding. The
            // null check here covers only this container; the views inside it are checked by
            // KdsOrderNotifyBinding.bind.
            id = R.id.layout_notify;
            View layoutNotify = ViewBindings.findChildViewById(rootView, id);
            if (layoutNotify == null) {
                break missingId;
            }
            // The nested layout is bound right after its lookup, so anything that nested bind
            // throws propagates from here before the remaining ids of this layout are checked.
            KdsOrderNotifyBinding binding_layoutNotify = KdsOrderNotifyBinding.bind(layoutNotify);

            id = R.id.layout_notify_table;
            View layoutNotifyTable = ViewBindings.findChildViewById(rootView, id);
            if (layoutNotifyTable == null) {
                break missingId;
            }
            // Same two-step pattern as layout_notify: find the container under this root, then let
            // the nested binding resolve its contents.
            KdsOrderNotifyTableBinding binding_layoutNotifyTable = KdsOrderNotifyTableBinding.bind(layoutNotifyTable);

            id = R.id.loading_icon;
            ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
            if (loadingIcon == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.order_list;
            CustomRecyclerView orderList = ViewBindings.findChildViewById(rootView, id);
            if (orderList == null) {
                break missingId;
            }

            id = R.id.selectedOverlay;
            RelativeLayout selectedOverlay = ViewBindings.findChildViewById(rootView, id);
            if (selectedOverlay == null) {
                break missingId;
            }

            id = R.id.selectionCheck;
            ImageView selectionCheck = ViewBindings.findChildViewById(rootView, id);
            if (selectionCheck == null) {
                break missingId;
            }

            id = R.id.zoom_button;
            CustomImageButton zoomButton = ViewBindings.findChildViewById(rootView, id);
            if (zoomButton == null) {
                break missingId;
            }

            // zoomed_header is handled like the other two nested layouts, and its binding is the
            // last value built before the constructor call.
            id = R.id.zoomed_header;
            View zoomedHeader = ViewBindings.findChildViewById(rootView, id);
            if (zoomedHeader == null) {
                break missingId;
            }
            KdsOrderHeaderZoomBinding binding_zoomedHeader = KdsOrderHeaderZoomBinding.bind(zoomedHeader);

            // Reached only when every direct lookup and every nested bind has succeeded. The cast
            // throws ClassCastException for any root that is not a RelativeLayout.
            return new KdsOrderBinding((RelativeLayout) rootView, customerContainer, customerIcon,
                    headerLayout, iconOrderState, labelCustomers, labelOrder, labelTime,
                    binding_layoutNotify, binding_layoutNotifyTable, loadingIcon, loadingLayout,
                    orderList, selectedOverlay, selectionCheck, zoomButton, binding_zoomedHeader);
        }
        // A nested bind that throws never reaches this line, so the reported name always belongs
        // to a view looked up on this root. For example, if selectionCheck is absent after all
        // earlier steps pass, id holds R.id.selectionCheck and that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

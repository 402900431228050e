/*
 * Binds the hioscreen_order layout, a RelativeLayout root, to thirteen public references: plain
 * views such as labels, a recycler list, an overlay and a zoom button, plus three nested bindings
 * for included sub-layouts. bind looks the children up in a fixed order and, for each include,
 * hands the found view to the nested binding's own bind, so the lookups cascade into those classes
 * and any of them can throw. The first absent id, at this level or inside a nested layout, aborts
 * the whole bind with a NullPointerException, so no partly filled holder is returned.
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

public final class HioscreenOrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout customerContainer;

  @NonNull
  public final ImageView customerIcon;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final CustomTextView labelCustomers;

  @NonNull
  public final CustomTextView labelOrder;

  @NonNull
  public final CustomTextView labelTime;

  /**
   * Holds a nested binding rather than a view, built by HioscreenOrderNotifyBinding.bind from the
   * view found at layout_notify.
   */
  @NonNull
  public final HioscreenOrderNotifyBinding layoutNotify;

  @NonNull
  public final HioscreenOrderNotifyTableBinding layoutNotifyTable;

  @NonNull
  public final CustomRecyclerView orderList;

  @NonNull
  public final RelativeLayout selectedOverlay;

  @NonNull
  public final ImageView selectionCheck;

  @NonNull
  public final CustomImageButton zoomButton;

  /**
   * Nested binding for the zoomed header; the view found at zoomed_header must be a
   * RelativeLayout, because HioscreenOrderHeaderZoomBinding.bind casts it.
   */
  @NonNull
  public final HioscreenOrderHeaderZoomBinding zoomedHeader;

  private HioscreenOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout customerContainer, @NonNull ImageView customerIcon,
      @NonNull RelativeLayout headerLayout, @NonNull CustomTextView labelCustomers,
      @NonNull CustomTextView labelOrder, @NonNull CustomTextView labelTime,
      @NonNull HioscreenOrderNotifyBinding layoutNotify,
      @NonNull HioscreenOrderNotifyTableBinding layoutNotifyTable,
      @NonNull CustomRecyclerView orderList, @NonNull RelativeLayout selectedOverlay,
      @NonNull ImageView selectionCheck, @NonNull CustomImageButton zoomButton,
      @NonNull HioscreenOrderHeaderZoomBinding zoomedHeader) {
    this.rootView = rootView;
    this.customerContainer = customerContainer;
    this.customerIcon = customerIcon;
    this.headerLayout = headerLayout;
    this.labelCustomers = labelCustomers;
    this.labelOrder = labelOrder;
    this.labelTime = labelTime;
    this.layoutNotify = layoutNotify;
    this.layoutNotifyTable = layoutNotifyTable;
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
  public static HioscreenOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; adding happens after inflation and only
    // if attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.hioscreen_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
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
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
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

      id = R.id.layout_notify;
      // Looked up as a plain View because the nested binding, not this class, checks the include's
      // root type and its required children.
      View layoutNotify = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotify == null) {
        break missingId;
      }
      // A view missing inside the included layout makes the nested bind throw with that inner id,
      // not with layout_notify; the id variable here is not used for that exception.
      HioscreenOrderNotifyBinding binding_layoutNotify = HioscreenOrderNotifyBinding.bind(layoutNotify);

      id = R.id.layout_notify_table;
      View layoutNotifyTable = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotifyTable == null) {
        break missingId;
      }
      HioscreenOrderNotifyTableBinding binding_layoutNotifyTable = HioscreenOrderNotifyTableBinding.bind(layoutNotifyTable);

      id = R.id.order_list;
      CustomRecyclerView orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      // The ids selectedOverlay and selectionCheck are camelCase in the resources, unlike the
      // snake_case ids around them, and the R field names must match them exactly.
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

      id = R.id.zoomed_header;
      View zoomedHeader = ViewBindings.findChildViewById(rootView, id);
      if (zoomedHeader == null) {
        break missingId;
      }
      // Called only after every earlier lookup succeeded, so all other children are known to be
      // present before the header's own six checks run.
      HioscreenOrderHeaderZoomBinding binding_zoomedHeader = HioscreenOrderHeaderZoomBinding.bind(zoomedHeader);

      // The three nested bindings are passed in place of the raw views found for them.
      return new HioscreenOrderBinding((RelativeLayout) rootView, customerContainer, customerIcon,
          headerLayout, labelCustomers, labelOrder, labelTime, binding_layoutNotify,
          binding_layoutNotifyTable, orderList, selectedOverlay, selectionCheck, zoomButton,
          binding_zoomedHeader);
    }
    // Example: if label_time is absent, the five lookups before it succeed, id is left at
    // R.id.label_time, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

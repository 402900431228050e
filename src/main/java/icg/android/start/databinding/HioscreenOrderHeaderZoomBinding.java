/*
 * Binds the hioscreen_order_header_zoom layout, a RelativeLayout root, to a close button, a
 * customer container, a customer icon and three text labels. It is reached either through inflate
 * or through bind alone, which HioscreenOrderBinding calls with the view it finds at
 * zoomed_header. bind checks six ids in a fixed order and throws with the resource name of the
 * first one absent. The root itself is exposed twice, through getRoot and the public field root.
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
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class HioscreenOrderHeaderZoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton closeButton;

  @NonNull
  public final LinearLayout customerContainer;

  @NonNull
  public final ImageView customerIcon;

  @NonNull
  public final CustomTextView labelCustomers;

  @NonNull
  public final CustomTextView labelOrder;

  @NonNull
  public final CustomTextView labelTime;

  /**
   * Holds the same object as rootView, filled from the root cast instead of a child lookup, so it
   * can never be reported missing.
   */
  @NonNull
  public final RelativeLayout root;

  private HioscreenOrderHeaderZoomBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton closeButton, @NonNull LinearLayout customerContainer,
      @NonNull ImageView customerIcon, @NonNull CustomTextView labelCustomers,
      @NonNull CustomTextView labelOrder, @NonNull CustomTextView labelTime,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.customerContainer = customerContainer;
    this.customerIcon = customerIcon;
    this.labelCustomers = labelCustomers;
    this.labelOrder = labelOrder;
    this.labelTime = labelTime;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenOrderHeaderZoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderHeaderZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the parent still sets the root's layout params; when it is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.hioscreen_order_header_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderHeaderZoomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup starts at close_button, so when HioscreenOrderBinding binds a header that lacks it,
      // this inner id is what the thrown message names.
      id = R.id.close_button;
      CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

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

      // No lookup or null check is needed because the root is always present; a failure here can
      // only be a ClassCastException from a root that is not a RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      // rootView is cast again for the first argument, so rootView and root receive the same
      // instance.
      return new HioscreenOrderHeaderZoomBinding((RelativeLayout) rootView, closeButton,
          customerContainer, customerIcon, labelCustomers, labelOrder, labelTime, root);
    }
    // Example: if label_order is absent, four lookups succeed and id holds R.id.label_order, so
    // the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

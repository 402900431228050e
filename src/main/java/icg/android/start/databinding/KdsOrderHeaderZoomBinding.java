/*
 * Binds the zoomed order header layout to typed view references. inflate builds the tree from
 * R.layout.kds_order_header_zoom and passes it to bind, which finds seven child views by id and
 * stores them with the root in final fields. If any required child is absent, bind throws before a
 * binding exists, naming the first id it could not find.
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

public final class KdsOrderHeaderZoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton closeButton;

  @NonNull
  public final LinearLayout customerContainer;

  @NonNull
  public final ImageView customerIcon;

  @NonNull
  public final CustomImageButton eyeButton;

  @NonNull
  public final CustomTextView labelCustomers;

  @NonNull
  public final CustomTextView labelOrder;

  @NonNull
  public final CustomTextView labelTime;

  /**
   * Holds the same RelativeLayout object as rootView, because bind passes the one cast root for
   * both arguments.
   */
  @NonNull
  public final RelativeLayout root;

  private KdsOrderHeaderZoomBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton closeButton, @NonNull LinearLayout customerContainer,
      @NonNull ImageView customerIcon, @NonNull CustomImageButton eyeButton,
      @NonNull CustomTextView labelCustomers, @NonNull CustomTextView labelOrder,
      @NonNull CustomTextView labelTime, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.customerContainer = customerContainer;
    this.customerIcon = customerIcon;
    this.eyeButton = eyeButton;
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
  public static KdsOrderHeaderZoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout params from a container and the
    // caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsOrderHeaderZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params here and the addView below does the attach. With attachToParent true, parent must not
    // be null.
    View root = inflater.inflate(R.layout.kds_order_header_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsOrderHeaderZoomBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so a break out of this labeled block leaves
    // id naming the missing view. Checks run in a fixed order, so only the first missing view is
    // reported.
    missingId: {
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

      id = R.id.eye_button;
      CustomImageButton eyeButton = ViewBindings.findChildViewById(rootView, id);
      if (eyeButton == null) {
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

      // The cast throws ClassCastException when the root is not a RelativeLayout, not the
      // missing-id exception below.
      RelativeLayout root = (RelativeLayout) rootView;

      return new KdsOrderHeaderZoomBinding((RelativeLayout) rootView, closeButton, customerContainer,
          customerIcon, eyeButton, labelCustomers, labelOrder, labelTime, root);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

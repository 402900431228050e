/*
 * Builds or wraps the R.layout.order view tree and keeps typed, final references to its
 * RelativeLayout root and seven child views. Both inflate overloads end in bind. bind looks each
 * child up by id, stops at the first one that is absent, and only then calls the private
 * constructor, so every instance holds a complete set of non-null views. Callers place getRoot on
 * screen and reach the children through the public fields.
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

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class OrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeIcon;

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
  public final CustomRecyclerView orderList;

  private OrderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeIcon,
      @NonNull LinearLayout customerContainer, @NonNull ImageView customerIcon,
      @NonNull RelativeLayout headerLayout, @NonNull CustomTextView labelCustomers,
      @NonNull CustomTextView labelOrder, @NonNull CustomRecyclerView orderList) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.customerContainer = customerContainer;
    this.customerIcon = customerIcon;
    this.headerLayout = headerLayout;
    this.labelCustomers = labelCustomers;
    this.labelOrder = labelOrder;
    this.orderList = orderList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is left unattached and, with no parent to build
    // layout params from, the root's own layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A real parent with attach false still lets the inflater build layout params for the root;
    // the addView below does the attaching. If attachToParent is true while parent is null,
    // addView is called on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block so the missing id can be reported.
    int id;
    missingId: {
      id = R.id.close_icon;
      // The lookups run in this fixed order, so when several ids are absent the message names the
      // first. For example, with both label_order and order_list missing, it reports label_order.
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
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

      id = R.id.order_list;
      CustomRecyclerView orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      return new OrderBinding((RelativeLayout) rootView, closeIcon, customerContainer, customerIcon,
          headerLayout, labelCustomers, labelOrder, orderList);
    }
    // Reached only through a break, so id still holds the lookup that failed; getResourceName
    // renders it as package:id/entry, such as ...:id/close_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

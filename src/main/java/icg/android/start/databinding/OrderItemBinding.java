/*
 * Turns the R.layout.order_item tree into an object with typed references to its RelativeLayout
 * root and ten child views: text views, image views, and nested linear and relative layouts.
 * inflate creates the tree and delegates to bind, and bind can also wrap a view that already
 * exists, such as one recycled by a list. Construction succeeds only after every id resolves, so
 * code using an instance never has to null-check these fields.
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

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class OrderItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final ImageView headerStateIcon;

  @NonNull
  public final LinearLayout lineInfoLayout;

  @NonNull
  public final LinearLayout lineLayout;

  @NonNull
  public final CustomTextView orderDescription;

  @NonNull
  public final RelativeLayout orderLayout;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final CustomTextView subDescription;

  @NonNull
  public final LinearLayout subLinesContainer;

  @NonNull
  public final CustomTextView units;

  private OrderItemBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView description,
      @NonNull ImageView headerStateIcon, @NonNull LinearLayout lineInfoLayout,
      @NonNull LinearLayout lineLayout, @NonNull CustomTextView orderDescription,
      @NonNull RelativeLayout orderLayout, @NonNull ImageView stateIcon,
      @NonNull CustomTextView subDescription, @NonNull LinearLayout subLinesContainer,
      @NonNull CustomTextView units) {
    this.rootView = rootView;
    this.description = description;
    this.headerStateIcon = headerStateIcon;
    this.lineInfoLayout = lineInfoLayout;
    this.lineLayout = lineLayout;
    this.orderDescription = orderDescription;
    this.orderLayout = orderLayout;
    this.stateIcon = stateIcon;
    this.subDescription = subDescription;
    this.subLinesContainer = subLinesContainer;
    this.units = units;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching. The caller must add getRoot to a container
    // itself, and the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can create matching layout params; attaching
    // happens separately, and only when asked. attachToParent true with a null parent fails at
    // addView with NullPointerException.
    View root = inflater.inflate(R.layout.order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block so the missing id can be reported.
    int id;
    missingId: {
      id = R.id.description;
      // The checks follow the id names in character order. With both description and units
      // missing, the message names description, the first one tried.
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header_state_icon;
      ImageView headerStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerStateIcon == null) {
        break missingId;
      }

      id = R.id.line_info_layout;
      LinearLayout lineInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineInfoLayout == null) {
        break missingId;
      }

      id = R.id.line_layout;
      LinearLayout lineLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.order_description;
      CustomTextView orderDescription = ViewBindings.findChildViewById(rootView, id);
      if (orderDescription == null) {
        break missingId;
      }

      id = R.id.order_layout;
      RelativeLayout orderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderLayout == null) {
        break missingId;
      }

      id = R.id.state_icon;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = R.id.sub_description;
      CustomTextView subDescription = ViewBindings.findChildViewById(rootView, id);
      if (subDescription == null) {
        break missingId;
      }

      id = R.id.sub_lines_container;
      LinearLayout subLinesContainer = ViewBindings.findChildViewById(rootView, id);
      if (subLinesContainer == null) {
        break missingId;
      }

      id = R.id.units;
      CustomTextView units = ViewBindings.findChildViewById(rootView, id);
      if (units == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a RelativeLayout but
      // contains all ten ids therefore throws ClassCastException here instead of the missing-view
      // error.
      return new OrderItemBinding((RelativeLayout) rootView, description, headerStateIcon,
          lineInfoLayout, lineLayout, orderDescription, orderLayout, stateIcon, subDescription,
          subLinesContainer, units);
    }
    // id still holds the lookup that failed; getResourceName resolves it to package:id/entry, for
    // example ...:id/sub_lines_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the hioscreen_order_adapter layout, a ConstraintLayout root that wraps one OrderItemView
 * with id order_item. Callers inflate or bind and receive a holder exposing the root and that
 * view. A missing order_item ends in a NullPointerException carrying its resource name.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

import src.icg.android.hioscreen.components.orderItem.OrderItemView;

public final class HioscreenOrderAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OrderItemView orderItem;

  private HioscreenOrderAdapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrderItemView orderItem) {
    this.rootView = rootView;
    this.orderItem = orderItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenOrderAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, as addView is called on it;
    // otherwise the parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.hioscreen_order_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderAdapterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.order_item;
      // The found view is cast to OrderItemView on assignment, so a view of another class under
      // order_item throws ClassCastException here.
      OrderItemView orderItem = ViewBindings.findChildViewById(rootView, id);
      if (orderItem == null) {
        break missingId;
      }

      // The cast ties this binding to a ConstraintLayout root; a different root class throws
      // ClassCastException.
      return new HioscreenOrderAdapterBinding((ConstraintLayout) rootView, orderItem);
    }
    // id still holds R.id.order_item here, since it is the only lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

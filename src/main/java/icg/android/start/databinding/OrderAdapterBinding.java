/*
 * Binds the order_adapter layout: a ConstraintLayout root with one required child, an
 * OrderItemView. bind finds the child under R.id.order_item and throws naming that id if it is
 * absent. Both inflate overloads end in bind.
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

import icg.android.controls.orderItemView.OrderItemView;
import icg.android.start.R;

public final class OrderAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Named orderItem, but looked up under R.id.order_item.
   */
  @NonNull
  public final OrderItemView orderItem;

  private OrderAdapterBinding(@NonNull ConstraintLayout rootView,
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
  public static OrderAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Attaching is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.order_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderAdapterBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // With one lookup, the only id that can reach the throw below is R.id.order_item.
      id = R.id.order_item;
      OrderItemView orderItem = ViewBindings.findChildViewById(rootView, id);
      if (orderItem == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so another root type fails here with
      // ClassCastException.
      return new OrderAdapterBinding((ConstraintLayout) rootView, orderItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

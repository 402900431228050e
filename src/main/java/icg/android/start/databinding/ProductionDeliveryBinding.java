/*
 * Binds the production_delivery layout: a RelativeLayout root and one required message box under
 * it. inflate creates the tree and calls bind. bind looks up the message box by id and either
 * returns the binding or throws a NullPointerException naming the missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class ProductionDeliveryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MessageBox messageBox;

  private ProductionDeliveryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.layout = layout;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductionDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductionDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root's layout attributes resolve against
    // it; the root is attached separately, and only when attachToParent is true with a non-null
    // parent.
    View root = inflater.inflate(R.layout.production_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductionDeliveryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast first, so a root of the wrong type fails before the message box is
      // checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new ProductionDeliveryBinding((RelativeLayout) rootView, layout, messageBox);
    }
    // With a single lookup, this path can only report the resource name of messageBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

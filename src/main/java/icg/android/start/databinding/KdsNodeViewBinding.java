/*
 * Binds the kds_node_view layout. inflate adds the layout's views directly into the caller's
 * parent, and that parent becomes the binding's root. bind then finds circle_status and node_name
 * beneath it and throws a NullPointerException naming the first one that is missing.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsNodeViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView circleStatus;

  @NonNull
  public final CustomTextView nodeName;

  private KdsNodeViewBinding(@NonNull View rootView, @NonNull ImageView circleStatus,
      @NonNull CustomTextView nodeName) {
    this.rootView = rootView;
    this.circleStatus = circleStatus;
    this.nodeName = nodeName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsNodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is inflated into it and bound from it; a null parent
    // fails here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this overload attaches the inflated views to parent. Its return
    // value is not needed because bind works from parent directly.
    inflater.inflate(R.layout.kds_node_view, parent);
    // Binding parent means getRoot returns the caller's container, not a view created here.
    return bind(parent);
  }

  @NonNull
  public static KdsNodeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.circle_status;
      ImageView circleStatus = ViewBindings.findChildViewById(rootView, id);
      if (circleStatus == null) {
        break missingId;
      }

      id = R.id.node_name;
      CustomTextView nodeName = ViewBindings.findChildViewById(rootView, id);
      if (nodeName == null) {
        break missingId;
      }

      // No cast is applied to the root, unlike the other bindings, because it is stored as a View.
      return new KdsNodeViewBinding(rootView, circleStatus, nodeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

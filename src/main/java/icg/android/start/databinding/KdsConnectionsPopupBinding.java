/*
 * Binds the kds_connections_popup layout, whose LinearLayout root is exposed both by getRoot and
 * as popupRoot, together with one required child, colorsContainer. The inflate overloads inflate
 * and optionally attach the layout before calling bind. bind throws with the resource name if
 * colorsContainer is absent, and otherwise builds the binding.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class KdsConnectionsPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout colorsContainer;

  @NonNull
  public final LinearLayout popupRoot;

  private KdsConnectionsPopupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout colorsContainer, @NonNull LinearLayout popupRoot) {
    this.rootView = rootView;
    this.colorsContainer = colorsContainer;
    this.popupRoot = popupRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsConnectionsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsConnectionsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so inflate returns the new root; parent, when given, supplies
    // its LayoutParams, and attaching happens on the next line only if attachToParent is true,
    // which also requires parent to be non-null.
    View root = inflater.inflate(R.layout.kds_connections_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsConnectionsPopupBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the throw below can name it.
    int id;
    missingId: {
      id = R.id.colorsContainer;
      LinearLayout colorsContainer = ViewBindings.findChildViewById(rootView, id);
      if (colorsContainer == null) {
        break missingId;
      }

      // popupRoot is the root itself, so it comes from a cast rather than a lookup, since
      // findChildViewById searches only below the root. popupRoot and getRoot() therefore return
      // the same object.
      LinearLayout popupRoot = (LinearLayout) rootView;

      return new KdsConnectionsPopupBinding((LinearLayout) rootView, colorsContainer, popupRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

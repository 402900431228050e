/*
 * Binds the connections popup layout, a LinearLayout root holding a colors container, to typed
 * fields. Only colorsContainer is looked up; popupRoot is simply the root itself, so popupRoot and
 * getRoot return the same object.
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

public final class HioscreenConnectionsPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout colorsContainer;

  @NonNull
  public final LinearLayout popupRoot;

  private HioscreenConnectionsPopupBinding(@NonNull LinearLayout rootView,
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
  public static HioscreenConnectionsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConnectionsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView does that, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.hioscreen_connections_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenConnectionsPopupBinding bind(@NonNull View rootView) {
    // findChildViewById searches beneath rootView, not rootView itself, so only this descendant is
    // looked up by id.
    int id = R.id.colorsContainer;
    LinearLayout colorsContainer = ViewBindings.findChildViewById(rootView, id);
    if (colorsContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is reused through a cast instead of a lookup, so popupRoot always equals rootView.
    LinearLayout popupRoot = (LinearLayout) rootView;

    // The colorsContainer check runs before either cast, so a missing container is reported before
    // a wrong root type could throw ClassCastException.
    return new HioscreenConnectionsPopupBinding((LinearLayout) rootView, colorsContainer, popupRoot);
  }
}

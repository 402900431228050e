/*
 * Wraps the mod_selection layout, whose root RelativeLayout is the only bound view. inflate builds
 * the layout and passes its root to bind, which casts it and stores it as both the private root
 * and the public layout field.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import icg.android.start.R;

public final class ModSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  private ModSelectionBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mod_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModSelectionBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail here, so a null root is rejected explicitly, with an
    // exception message of rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a RelativeLayout.
    RelativeLayout layout = (RelativeLayout) rootView;

    return new ModSelectionBinding((RelativeLayout) rootView, layout);
  }
}

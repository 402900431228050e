/*
 * Binds the one-row device item layout, a ConstraintLayout root with a single name text view, to
 * typed fields. Both inflate overloads end in bind, which fails before construction if the name
 * view is absent, so name is never null on a returned binding.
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

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class HioscreenDeviceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView name;

  private HioscreenDeviceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so it returns the row root; addView attaches it
    // when asked and needs a non-null parent then.
    View root = inflater.inflate(R.layout.hioscreen_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenDeviceItemBinding bind(@NonNull View rootView) {
    // The single required child; if it is missing, the exception message carries its resource name
    // rather than a bare integer.
    int id = R.id.name;
    CustomTextView name = ViewBindings.findChildViewById(rootView, id);
    if (name == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast comes after the name check, so a root that is not a ConstraintLayout throws
    // ClassCastException only once the child was found.
    return new HioscreenDeviceItemBinding((ConstraintLayout) rootView, name);
  }
}

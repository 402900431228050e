/*
 * Binds the options_toolbar layout, whose root LinearLayout is itself the only bound view, exposed
 * as optionsList. bind does no child lookup, so it cannot fail on a missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import icg.android.start.R;

public final class OptionsToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout optionsList;

  private OptionsToolbarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout optionsList) {
    this.rootView = rootView;
    this.optionsList = optionsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.options_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsToolbarBinding bind(@NonNull View rootView) {
    // With no lookup to fail, this explicit check is the only guard, turning a null root into
    // NullPointerException with the message "rootView". Without it, the casts below would accept
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // optionsList and rootView are the same object. The cast throws ClassCastException if the root
    // is not a LinearLayout.
    LinearLayout optionsList = (LinearLayout) rootView;

    return new OptionsToolbarBinding((LinearLayout) rootView, optionsList);
  }
}

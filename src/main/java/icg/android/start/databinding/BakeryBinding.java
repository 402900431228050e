/*
 * Binds the bakery layout. Its RelativeLayout top view is exposed both as layout and through
 * getRoot. Its one required child, messageBox, is found by id, and bind throws if that child is
 * absent.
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

public final class BakeryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MessageBox messageBox;

  private BakeryBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull MessageBox messageBox) {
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
  public static BakeryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BakeryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bakery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BakeryBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a RelativeLayout throws
    // ClassCastException even if messageBox is present.
    RelativeLayout layout = (RelativeLayout) rootView;

    // With only one required child, a direct null check is enough, and the id is passed inline
    // instead of through a variable.
    MessageBox messageBox = ViewBindings.findChildViewById(rootView, R.id.messageBox);
    if (messageBox == null) {
      String missingId = rootView.getResources().getResourceName(R.id.messageBox);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new BakeryBinding((RelativeLayout) rootView, layout, messageBox);
  }
}

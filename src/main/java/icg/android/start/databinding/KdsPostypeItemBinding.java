/*
 * Wraps the kds_postype_item layout, a RelativeLayout holding one required image button. inflate
 * creates the tree and calls bind, which either returns a binding or throws naming the absent
 * view.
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

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.start.R;

public final class KdsPostypeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton item;

  /**
   * Private; bind is the only way in, and it supplies a non-null item.
   */
  private KdsPostypeItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton item) {
    this.rootView = rootView;
    this.item = item;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsPostypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsPostypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only gives layout parameters; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.kds_postype_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsPostypeItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The single required lookup; if it fails, id still names it for the exception below.
      id = R.id.item;
      CustomImageButton item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      // The cast requires the passed root to be a RelativeLayout.
      return new KdsPostypeItemBinding((RelativeLayout) rootView, item);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the kds_situation_filter_item layout, a RelativeLayout holding one required image button.
 * inflate creates the tree and calls bind, which either returns a binding or throws naming the
 * missing view.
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

public final class KdsSituationFilterItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton situation;

  /**
   * Private; bind supplies both arguments after confirming the button exists.
   */
  private KdsSituationFilterItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton situation) {
    this.rootView = rootView;
    this.situation = situation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsSituationFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root is detached and its XML layout parameters
    // go unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsSituationFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only lends layout parameters; addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kds_situation_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsSituationFilterItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.situation;
      CustomImageButton situation = ViewBindings.findChildViewById(rootView, id);
      if (situation == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other type fails here.
      return new KdsSituationFilterItemBinding((RelativeLayout) rootView, situation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the validate_button layout, a RelativeLayout holding a caption TextView and an ImageView,
 * to typed fields. inflate passes the new root to bind, which requires both children and otherwise
 * throws with the missing id's resource name.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class ValidateButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView imageView;

  private ValidateButtonBinding(@NonNull RelativeLayout rootView, @NonNull TextView captionText,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidateButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidateButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the explicit addView below handles attachToParent and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.validate_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidateButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout ids use underscores while the fields use camel case: caption_text fills
      // captionText and image_view fills imageView.
      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast only here, after both children are found, so a wrong root type surfaces
      // as ClassCastException rather than as the missing-view error.
      return new ValidateButtonBinding((RelativeLayout) rootView, captionText, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

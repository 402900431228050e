/*
 * Wraps one configuration_button_item layout: a caption, an image, its background image and the
 * RelativeLayout that holds them. The root is exposed twice, as rootView and as root. inflate
 * builds the tree and calls bind. bind finds the four children in order and throws a
 * NullPointerException with the resource name of the first one it cannot find.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class ConfigurationButtonItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView caption;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final RelativeLayout imageLayout;

  /**
   * root is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout root;

  private ConfigurationButtonItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView caption, @NonNull ImageView image,
      @NonNull ImageView imageBackground, @NonNull RelativeLayout imageLayout,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.caption = caption;
    this.image = image;
    this.imageBackground = imageBackground;
    this.imageLayout = imageLayout;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigurationButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the item comes back detached and without
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigurationButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that parent only shapes layout parameters. If
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.configuration_button_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigurationButtonItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    // Checked in this order: caption, image, image_background, image_layout. With both image and
    // image_layout absent, the message names image.
    missingId: {
      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_background;
      ImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.image_layout;
      RelativeLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      // Taken after all lookups, so this cast can only fail once every child was found. A root
      // that is not a RelativeLayout then throws ClassCastException rather than the missing-view
      // error.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ConfigurationButtonItemBinding((RelativeLayout) rootView, caption, image,
          imageBackground, imageLayout, root);
    }
    // getResourceName converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

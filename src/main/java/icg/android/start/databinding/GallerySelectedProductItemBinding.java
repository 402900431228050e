/*
 * Binds the gallery_selected_product_item layout, a LinearLayout row with a close image, an item
 * image and an item text. inflate() builds the row from the resource and calls bind(), which
 * resolves the three children by ID in that order. bind() returns them with the root, or throws
 * naming the first ID it could not find, and also accepts a row that was inflated elsewhere.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class GallerySelectedProductItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final ImageView ivItemImage;

  @NonNull
  public final CustomTextView tvItemText;

  private GallerySelectedProductItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeView, @NonNull ImageView ivItemImage,
      @NonNull CustomTextView tvItemText) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.ivItemImage = ivItemImage;
    this.tvItemText = tvItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GallerySelectedProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GallerySelectedProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_selected_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GallerySelectedProductItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_view;
      // findChildViewById returns the view typed to the variable, so an element with this ID that
      // is not an ImageView fails with ClassCastException here instead of reaching the null check.
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.iv_item_image;
      ImageView ivItemImage = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImage == null) {
        break missingId;
      }

      id = R.id.tv_item_text;
      CustomTextView tvItemText = ViewBindings.findChildViewById(rootView, id);
      if (tvItemText == null) {
        break missingId;
      }

      return new GallerySelectedProductItemBinding((LinearLayout) rootView, closeView, ivItemImage,
          tvItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

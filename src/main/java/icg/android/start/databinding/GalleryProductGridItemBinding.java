/*
 * Binds the gallery_product_grid_item layout, a RelativeLayout cell with a description text view
 * and a product image. inflate() creates the view tree and hands it to bind(), which fetches both
 * children by ID and wraps them with the root. bind() can also be used on its own with a cell that
 * is already inflated.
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

public final class GalleryProductGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final ImageView productImage;

  private GalleryProductGridItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView description, @NonNull ImageView productImage) {
    this.rootView = rootView;
    this.description = description;
    this.productImage = productImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryProductGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryProductGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_product_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryProductGridItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The field productImage maps to the underscore ID product_image; the error message below
      // uses the resource name, not the field name.
      id = R.id.product_image;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      return new GalleryProductGridItemBinding((RelativeLayout) rootView, description, productImage);
    }
    // Example: with description present and product_image absent, id equals R.id.product_image and
    // the message ends in id/product_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

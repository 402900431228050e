/*
 * Binds the gallery_image_item layout, a ConstraintLayout holding a main button, an overlay
 * button, a card view, a still image and a GIF image view. inflate() builds the tree from the
 * resource and passes the root to bind(). bind() looks the five children up by ID in a fixed order
 * and builds an immutable instance only if all of them exist. Callers that reuse an already
 * inflated item can call bind() alone.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.imageview.GIFImageView;
import icg.android.start.R;

public final class GalleryImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomImageButton button;

  @NonNull
  public final GIFImageView gifImage;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialCardView imageCardView;

  /**
   * A second CustomImageButton, separate from button; bind() finds it under its own ID
   * overlayButton, so the two are told apart by ID, not by type.
   */
  @NonNull
  public final CustomImageButton overlayButton;

  private GalleryImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButton button, @NonNull GIFImageView gifImage, @NonNull ImageView image,
      @NonNull MaterialCardView imageCardView, @NonNull CustomImageButton overlayButton) {
    this.rootView = rootView;
    this.button = button;
    this.gifImage = gifImage;
    this.image = image;
    this.imageCardView = imageCardView;
    this.overlayButton = overlayButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryImageItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to the single error path below with id
    // still set to the view that was not found; lookups run button, gifImage, image,
    // imageCardView, overlayButton, so when both image and overlayButton are missing the error
    // names image.
    missingId: {
      id = R.id.button;
      CustomImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.gifImage;
      GIFImageView gifImage = ViewBindings.findChildViewById(rootView, id);
      if (gifImage == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageCardView;
      MaterialCardView imageCardView = ViewBindings.findChildViewById(rootView, id);
      if (imageCardView == null) {
        break missingId;
      }

      id = R.id.overlayButton;
      CustomImageButton overlayButton = ViewBindings.findChildViewById(rootView, id);
      if (overlayButton == null) {
        break missingId;
      }

      return new GalleryImageItemBinding((ConstraintLayout) rootView, button, gifImage, image,
          imageCardView, overlayButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

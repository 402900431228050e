/*
 * Follows the same pattern for the plating tab: inflate creates the tab's views and passes the
 * root to bind, which finds the gallery and presentation children by id and returns them in one
 * binding, or throws naming the first id not found.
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

import icg.android.start.R;

import src.icg.android.hioscreen.components.productData.TextSheetBoxView;
import src.icg.android.hioscreen.components.productData.galleryBox.GalleryBoxView;

/**
 * Binds plating_tab: the plating tab of a product's technical sheet, a RelativeLayout root with
 * the media gallery and the presentation text.
 */
public final class PlatingTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GalleryBoxView gallery;

  @NonNull
  public final TextSheetBoxView presentation;

  private PlatingTabBinding(@NonNull RelativeLayout rootView, @NonNull GalleryBoxView gallery,
      @NonNull TextSheetBoxView presentation) {
    this.rootView = rootView;
    this.gallery = gallery;
    this.presentation = presentation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlatingTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout parameters from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlatingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the tab root, which bind casts below.
    View root = inflater.inflate(R.layout.plating_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlatingTabBinding bind(@NonNull View rootView) {
    // Holds the id looked up last so the exception after the block reports the missing one; the
    // gallery is checked before the presentation.
    int id;
    missingId: {
      id = R.id.gallery;
      GalleryBoxView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.presentation;
      TextSheetBoxView presentation = ViewBindings.findChildViewById(rootView, id);
      if (presentation == null) {
        break missingId;
      }

      // Both children were found; the cast of the root throws ClassCastException if the view
      // passed in is not a RelativeLayout.
      return new PlatingTabBinding((RelativeLayout) rootView, gallery, presentation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as a NullPointerException carrying the resource name, never as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

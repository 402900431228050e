/*
 * Binds the kds_row layout, whose views are inflated straight into a caller-supplied container
 * instead of under a root of their own. The container itself becomes the binding's root, and bind
 * collects the empty-state text, the overlay button and the row recycler from beneath it.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.components.orderRow.KDSRowRecycler;

public final class KdsRowBinding implements ViewBinding {
  /**
   * Plain View because it is whatever container was passed in, not a view created by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView empty;

  @NonNull
  public final CustomImageButton rowOverlay;

  @NonNull
  public final KDSRowRecycler rowRecycler;

  private KdsRowBinding(@NonNull View rootView, @NonNull CustomTextView empty,
      @NonNull CustomImageButton rowOverlay, @NonNull KDSRowRecycler rowRecycler) {
    this.rootView = rootView;
    this.empty = empty;
    this.rowOverlay = rowOverlay;
    this.rowRecycler = rowRecycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Explicit check so a null parent fails here with message "parent", before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so nothing is returned to
    // bind separately.
    inflater.inflate(R.layout.kds_row, parent);
    // Binds against parent, so the search covers every child of parent in order; a view with one
    // of these ids that parent already held comes first and would be returned instead.
    return bind(parent);
  }

  @NonNull
  public static KdsRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty;
      CustomTextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.rowOverlay;
      CustomImageButton rowOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rowOverlay == null) {
        break missingId;
      }

      id = R.id.rowRecycler;
      KDSRowRecycler rowRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rowRecycler == null) {
        break missingId;
      }

      // No cast: the root is kept as the container view it was.
      return new KdsRowBinding(rootView, empty, rowOverlay, rowRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

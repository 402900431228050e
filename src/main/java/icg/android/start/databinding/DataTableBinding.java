/*
 * Binds a table made of a header container, a recycler and a separator. Unlike the other layouts
 * here, inflate requires a parent, inflates R.layout.data_table directly into it, and binds the
 * parent itself. getRoot therefore returns that parent, and the parent's subtree must hold all
 * three ids.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.start.R;

public final class DataTableBinding implements ViewBinding {
  /**
   * The root is typed as View rather than a layout class because it is whatever parent was passed
   * in; no cast is ever made on it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final CustomRecyclerView recycler;

  @NonNull
  public final View separator;

  private DataTableBinding(@NonNull View rootView, @NonNull LinearLayout headerContainer,
      @NonNull CustomRecyclerView recycler, @NonNull View separator) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.recycler = recycler;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DataTableBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is checked first, so a null parent fails with the message "parent" rather than
    // somewhere later inside inflation or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument form attaches the inflated views to parent. Its return value is ignored
    // because parent is what gets bound.
    inflater.inflate(R.layout.data_table, parent);
    return bind(parent);
  }

  @NonNull
  public static DataTableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups run headerContainer, recycler, separator. The first one found null decides which
    // id the exception names.
    missingId: {
      id = R.id.headerContainer;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.recycler;
      CustomRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new DataTableBinding(rootView, headerContainer, recycler, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

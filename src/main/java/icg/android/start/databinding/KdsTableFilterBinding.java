/*
 * Binds the kds_table_filter layout to typed fields. inflate builds the view tree from that
 * layout, and bind then looks up the filter button, the separator and the tablesFilter list by ID
 * under the root LinearLayout. A binding is produced only when all three children are found.
 * Otherwise bind throws a NullPointerException naming the first ID it could not find.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.start.R;

public final class KdsTableFilterBinding implements ViewBinding {
  /**
   * The root of the inflated layout, handed out by getRoot. It is not one of the children looked
   * up by ID.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageButton filterButton;

  @NonNull
  public final View separator;

  @NonNull
  public final CustomRecyclerView tablesFilter;

  private KdsTableFilterBinding(@NonNull LinearLayout rootView,
      @NonNull CustomImageButton filterButton, @NonNull View separator,
      @NonNull CustomRecyclerView tablesFilter) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.separator = separator;
    this.tablesFilter = tablesFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsTableFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsTableFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters. Attaching
    // is done by addView below, which means attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.kds_table_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsTableFilterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first view
    // not found. For example, with filterButton present but separator absent, the exception names
    // the separator ID and tablesFilter is never searched.
    missingId: {
      id = R.id.filterButton;
      CustomImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tablesFilter;
      CustomRecyclerView tablesFilter = ViewBindings.findChildViewById(rootView, id);
      if (tablesFilter == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type throws
      // ClassCastException here instead of the missing-view message.
      return new KdsTableFilterBinding((LinearLayout) rootView, filterButton, separator,
          tablesFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

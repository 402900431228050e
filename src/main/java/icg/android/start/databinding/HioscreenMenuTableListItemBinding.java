/*
 * Binds the hioscreen_menu_table_list_item layout, whose RelativeLayout root holds one required
 * button with id table. The inflate overloads create the view tree and hand it to bind, which
 * either returns a holder exposing the root and that button or throws a NullPointerException
 * naming the missing id.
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

public final class HioscreenMenuTableListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton table;

  private HioscreenMenuTableListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton table) {
    this.rootView = rootView;
    this.table = table;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenMenuTableListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenMenuTableListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; the root is added to it only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.hioscreen_menu_table_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenMenuTableListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.table;
      // findChildViewById returns the found view cast to CustomImageButton, so a view of another
      // class under this id throws ClassCastException at this assignment.
      CustomImageButton table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // Casts the root; a layout whose root is not a RelativeLayout fails here with
      // ClassCastException.
      return new HioscreenMenuTableListItemBinding((RelativeLayout) rootView, table);
    }
    // With only one lookup, id can only hold R.id.table when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the kds_menu_table_list_item layout, whose RelativeLayout root contains a single
 * CustomImageButton with id table. inflate builds the item and passes its root to bind. bind has
 * only that one lookup, so the exception it throws always names table.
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

public final class KdsMenuTableListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton table;

  private KdsMenuTableListItemBinding(@NonNull RelativeLayout rootView,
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
  public static KdsMenuTableListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsMenuTableListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the item itself rather than parent. Any attaching is done
    // by addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.kds_menu_table_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsMenuTableListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.table;
      // A view with id table that is not a CustomImageButton fails the cast on assignment with
      // ClassCastException, not the null check.
      CustomImageButton table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new KdsMenuTableListItemBinding((RelativeLayout) rootView, table);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

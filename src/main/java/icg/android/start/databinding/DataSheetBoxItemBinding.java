/*
 * Binds the box item layout to final fields: a LinearLayout root holding a FrameLayout container,
 * a separator view and a CustomTextView title. inflate builds the tree from
 * R.layout.data_sheet_box_item and passes it to bind. bind finds each child by id in a fixed order
 * and throws, naming the first one absent.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class DataSheetBoxItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View separator;

  @NonNull
  public final CustomTextView title;

  private DataSheetBoxItemBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull View separator, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.container = container;
    this.separator = separator;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataSheetBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataSheetBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, so the root is added to the parent at most once, by
    // the step below.
    View root = inflater.inflate(R.layout.data_sheet_box_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataSheetBoxItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookup order is container, separator, title. If separator and title are both missing,
    // the exception names separator.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.separator;
      // The separator is typed as a plain View, so a view of any class carrying this id is
      // accepted.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all three children are found. A root of the wrong type
      // therefore gives ClassCastException rather than the missing-view message.
      return new DataSheetBoxItemBinding((LinearLayout) rootView, container, separator, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

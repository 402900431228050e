/*
 * Binds the three views of the hioscreen_filter_dialog layout (a close button, a filter list and a
 * title) to final fields under a ConstraintLayout root. inflate builds the tree and calls bind,
 * which either finds every view and constructs the binding or throws naming the first absent id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class HioscreenFilterDialogBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CustomImageButton closeButton;

  public final CustomRecyclerView filtersList;

  public final CustomTextView title;

  private HioscreenFilterDialogBinding(ConstraintLayout rootView, CustomImageButton closeButton,
      CustomRecyclerView filtersList, CustomTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.filtersList = filtersList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating so that the returned root, not parent, reaches
    // bind; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.hioscreen_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenFilterDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      // The id is close_button while the field is closeButton; only the R.id constant decides
      // which view is found, not the field name.
      id = R.id.close_button;
      CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.filtersList;
      CustomRecyclerView filtersList = ViewBindings.findChildViewById(rootView, id);
      if (filtersList == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException instead of
      // reaching the missing-view exception.
      return new HioscreenFilterDialogBinding((ConstraintLayout) rootView, closeButton, filtersList,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the kds_filter_dialog layout, whose root is a ConstraintLayout, exposing its close button,
 * filter list and title as typed fields. The inflate overloads inflate the layout, attach it to
 * parent only when asked, and pass the root to bind. bind looks up the three children in order,
 * and throws with the resource name of the first one missing. It constructs the binding only when
 * all three are found.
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

public final class KdsFilterDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomImageButton closeButton;

  @NonNull
  public final CustomRecyclerView filtersList;

  @NonNull
  public final CustomTextView title;

  private KdsFilterDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButton closeButton, @NonNull CustomRecyclerView filtersList,
      @NonNull CustomTextView title) {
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
  public static KdsFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so that inflate returns the root; parent, if any, only supplies
    // LayoutParams. With attachToParent true, parent must be non-null, because addView is called
    // on it.
    View root = inflater.inflate(R.layout.kds_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsFilterDialogBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to report its resource ID.
    int id;
    // A failed lookup breaks out with id still set. For example, a missing filtersList leaves id
    // equal to R.id.filtersList, and only close_button has been checked before it.
    missingId: {
      id = R.id.close_button;
      CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.filtersList;
      // The result is cast to CustomRecyclerView on assignment, so a view with this ID of another
      // class throws ClassCastException instead of reaching the message below.
      CustomRecyclerView filtersList = ViewBindings.findChildViewById(rootView, id);
      if (filtersList == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a root of any other class makes bind throw
      // ClassCastException.
      return new KdsFilterDialogBinding((ConstraintLayout) rootView, closeButton, filtersList, title);
    }
    // Reached only through a break. The ID is converted to its resource name, so the exception
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

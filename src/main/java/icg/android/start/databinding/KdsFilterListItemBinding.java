/*
 * Binds the kds_filter_list_item layout, a ConstraintLayout root with one CheckBox and one
 * CustomTextView. The inflate overloads inflate the layout, attach it only on request, and then
 * call bind. bind requires both children: it throws with the resource name of the first one
 * missing, check_state before state_text. Otherwise it returns a binding whose fields are all
 * non-null.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsFilterListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkState;

  @NonNull
  public final CustomTextView stateText;

  private KdsFilterListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkState, @NonNull CustomTextView stateText) {
    this.rootView = rootView;
    this.checkState = checkState;
    this.stateText = stateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsFilterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsFilterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so that the item root is returned; parent only supplies its
    // LayoutParams, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.kds_filter_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsFilterListItemBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to report its resource ID.
    int id;
    // If check_state is missing, control breaks out before state_text is tried, so only that first
    // ID appears in the message.
    missingId: {
      id = R.id.check_state;
      CheckBox checkState = ViewBindings.findChildViewById(rootView, id);
      if (checkState == null) {
        break missingId;
      }

      id = R.id.state_text;
      // The result is cast to CustomTextView when assigned, so a view with this ID of another
      // class raises ClassCastException here.
      CustomTextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      // The root is cast, so bind needs a ConstraintLayout root and throws ClassCastException for
      // any other class.
      return new KdsFilterListItemBinding((ConstraintLayout) rootView, checkState, stateText);
    }
    // Runs only after a break, turning the failing ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

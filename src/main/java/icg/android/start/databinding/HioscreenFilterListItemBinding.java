/*
 * Binds one row of the hioscreen_filter_list_item layout, a CheckBox and a text view, to final
 * fields so a caller can read and set both without further lookups. bind requires both ids under
 * the root and throws naming the first one missing.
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

public final class HioscreenFilterListItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CheckBox checkState;

  public final CustomTextView stateText;

  private HioscreenFilterListItemBinding(ConstraintLayout rootView, CheckBox checkState,
      CustomTextView stateText) {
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
  public static HioscreenFilterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenFilterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the row layout parameters from parent while
    // bind still receives the inflated row itself; with attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.hioscreen_filter_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenFilterListItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      // check_state is searched first, so when both views are absent the exception names
      // check_state, not state_text.
      id = R.id.check_state;
      CheckBox checkState = ViewBindings.findChildViewById(rootView, id);
      if (checkState == null) {
        break missingId;
      }

      id = R.id.state_text;
      CustomTextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new HioscreenFilterListItemBinding((ConstraintLayout) rootView, checkState, stateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

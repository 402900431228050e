/*
 * Binds the views of the kds_action_list_item layout, whose root is a LinearLayout, to typed final
 * fields: three custom text views and a custom image button. Either inflate overload creates the
 * tree and calls bind. bind looks up the four children in a fixed order and throws a
 * NullPointerException naming the first id it cannot find.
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
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * Each field is assigned once by the private constructor, which only bind calls.
 */
public final class KdsActionListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView action;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final CustomTextView time;

  /**
   * Found by id among the root's descendants, like the three text views.
   */
  @NonNull
  public final CustomImageButton undoButton;

  /**
   * Takes the views in the order bind finds them; the three CustomTextView parameters share a
   * type, so their order must match bind's call.
   */
  private KdsActionListItemBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView action,
      @NonNull CustomTextView description, @NonNull CustomTextView time,
      @NonNull CustomImageButton undoButton) {
    this.rootView = rootView;
    this.action = action;
    this.description = description;
    this.time = time;
    this.undoButton = undoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsActionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsActionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater; when attachToParent is true the root is added to the
    // parent in the next step.
    View root = inflater.inflate(R.layout.kds_action_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsActionListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Only descendants of rootView are searched, so a root carrying this id would not count.
      id = R.id.action;
      CustomTextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.description;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // A view with this id that is not a CustomTextView fails with a ClassCastException at this
      // assignment.
      id = R.id.time;
      CustomTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.undo_button;
      CustomImageButton undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new KdsActionListItemBinding((LinearLayout) rootView, action, description, time,
          undoButton);
    }
    // If both description and undo_button are absent, id holds R.id.description, the earlier of
    // the two in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

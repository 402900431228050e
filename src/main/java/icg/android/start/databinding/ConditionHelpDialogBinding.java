/*
 * Gives typed access to the condition_help_dialog layout, whose LinearLayout root holds a close
 * button, a separator, a table and a title. The inflate overloads create the tree and delegate to
 * bind. bind finds the four children in a fixed order. It either returns a binding with every
 * field set or throws a NullPointerException naming the first absent id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.start.R;

public final class ConditionHelpDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageButton closeButton;

  /**
   * Bound as a plain View, so callers get only the View methods for it.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final TextView title;

  private ConditionHelpDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CustomImageButton closeButton, @NonNull View separator,
      @NonNull TableLayout tableLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.separator = separator;
    this.tableLayout = tableLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConditionHelpDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConditionHelpDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that parent only contributes layout parameters. A true
    // attachToParent then adds it manually and needs a non-null parent.
    View root = inflater.inflate(R.layout.condition_help_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConditionHelpDialogBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    // Order matters only for the error: if both close_button and title are missing, close_button
    // is the one reported.
    missingId: {
      id = R.id.close_button;
      CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.table_layout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type fails here with
      // ClassCastException, after all lookups have succeeded.
      return new ConditionHelpDialogBinding((LinearLayout) rootView, closeButton, separator,
          tableLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

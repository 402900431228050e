/*
 * Inflates the setup_step_bar layout and binds its root, also exposed as layout, and the
 * LinearLayout with id steps. Both inflate methods hand the root to bind, which needs only that
 * one lookup to succeed.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class SetupStepBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same RelativeLayout object as rootView, obtained by a cast instead of an id lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinearLayout steps;

  private SetupStepBarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull LinearLayout steps) {
    this.rootView = rootView;
    this.layout = layout;
    this.steps = steps;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetupStepBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupStepBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters during inflation. The root is added to
    // it only if attachToParent is true, and that requires parent to be non-null.
    View root = inflater.inflate(R.layout.setup_step_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetupStepBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first and cannot reach the missing-id path: a root of the wrong type throws
      // ClassCastException before id is assigned.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.steps;
      LinearLayout steps = ViewBindings.findChildViewById(rootView, id);
      if (steps == null) {
        break missingId;
      }

      return new SetupStepBarBinding((RelativeLayout) rootView, layout, steps);
    }
    // Only reached with id equal to R.id.steps, since that is the block's single break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

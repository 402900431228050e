/*
 * Inflates the setup_step layout and binds its RelativeLayout root with five required views: a
 * RelativeLayout with id fake_background, two ImageViews, icon and sphere, and two TextViews,
 * step_number and step_text. Both inflate methods finish in bind, which checks these ids in a
 * fixed order and throws on the first one missing. The root is also kept as the public field
 * layout. The binding is immutable and is created only through the static factories.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class SetupStepBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by id like the other children, unlike layout, so its absence triggers the
   * missing-view exception.
   */
  @NonNull
  public final RelativeLayout fakeBackground;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView sphere;

  @NonNull
  public final TextView stepNumber;

  @NonNull
  public final TextView stepText;

  private SetupStepBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fakeBackground, @NonNull ImageView icon,
      @NonNull RelativeLayout layout, @NonNull ImageView sphere, @NonNull TextView stepNumber,
      @NonNull TextView stepText) {
    this.rootView = rootView;
    this.fakeBackground = fakeBackground;
    this.icon = icon;
    this.layout = layout;
    this.sphere = sphere;
    this.stepNumber = stepNumber;
    this.stepText = stepText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetupStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the returned root carries no
    // layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setup_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetupStepBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookup order is fake_background, icon, sphere, step_number, step_text. If both icon and
    // step_text are missing, the break after icon leaves id at R.id.icon, and only that name
    // appears in the message.
    missingId: {
      id = R.id.fake_background;
      RelativeLayout fakeBackground = ViewBindings.findChildViewById(rootView, id);
      if (fakeBackground == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast in the middle of the lookups, so a root that is not a RelativeLayout
      // throws ClassCastException after fake_background and icon have been found but before sphere
      // is checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.sphere;
      ImageView sphere = ViewBindings.findChildViewById(rootView, id);
      if (sphere == null) {
        break missingId;
      }

      id = R.id.step_number;
      // The implicit cast to TextView means a view with this id but of an unrelated class throws
      // ClassCastException instead of being bound.
      TextView stepNumber = ViewBindings.findChildViewById(rootView, id);
      if (stepNumber == null) {
        break missingId;
      }

      id = R.id.step_text;
      TextView stepText = ViewBindings.findChildViewById(rootView, id);
      if (stepText == null) {
        break missingId;
      }

      return new SetupStepBinding((RelativeLayout) rootView, fakeBackground, icon, layout, sphere,
          stepNumber, stepText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

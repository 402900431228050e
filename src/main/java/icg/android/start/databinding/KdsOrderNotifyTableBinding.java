/*
 * Binds the table-change notification layout, which shows an origin and a target, each with a
 * label and an icon, joined by an arrow. inflate builds the view from
 * R.layout.kds_order_notify_table and passes it to bind, which checks six ids in turn and stores
 * them with the root in final public fields. bind either returns a full binding or throws, naming
 * the first id it could not find, so callers can use any field without checking for null.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsOrderNotifyTableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final CustomTextView origin;

  @NonNull
  public final ImageView originIcon;

  @NonNull
  public final CustomTextView target;

  @NonNull
  public final ImageView targetIcon;

  @NonNull
  public final ImageView transitionArrow;

  /**
   * Private, so bind is the only place a binding is made, and it passes in only views it has
   * already checked.
   */
  private KdsOrderNotifyTableBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout mainContent, @NonNull CustomTextView origin,
      @NonNull ImageView originIcon, @NonNull CustomTextView target,
      @NonNull ImageView targetIcon, @NonNull ImageView transitionArrow) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.origin = origin;
    this.originIcon = originIcon;
    this.target = target;
    this.targetIcon = targetIcon;
    this.transitionArrow = transitionArrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsOrderNotifyTableBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller has to add getRoot to a layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsOrderNotifyTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, and attaching is left to the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kds_order_notify_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsOrderNotifyTableBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, so a break leaves id set to the missing view.
    // With main_content first and transitionArrow last, a layout that lacks both main_content and
    // origin reports only main_content.
    missingId: {
      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.origin;
      CustomTextView origin = ViewBindings.findChildViewById(rootView, id);
      if (origin == null) {
        break missingId;
      }

      // originIcon, targetIcon and transitionArrow use camelCase ids, while main_content does not,
      // and each must match the layout's ids exactly.
      id = R.id.originIcon;
      ImageView originIcon = ViewBindings.findChildViewById(rootView, id);
      if (originIcon == null) {
        break missingId;
      }

      id = R.id.target;
      CustomTextView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.targetIcon;
      ImageView targetIcon = ViewBindings.findChildViewById(rootView, id);
      if (targetIcon == null) {
        break missingId;
      }

      id = R.id.transitionArrow;
      ImageView transitionArrow = ViewBindings.findChildViewById(rootView, id);
      if (transitionArrow == null) {
        break missingId;
      }

      // Reached only when all six views were found. The cast needs the root to be a
      // RelativeLayout.
      return new KdsOrderNotifyTableBinding((RelativeLayout) rootView, mainContent, origin,
          originIcon, target, targetIcon, transitionArrow);
    }
    // getResourceName maps the saved id back to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

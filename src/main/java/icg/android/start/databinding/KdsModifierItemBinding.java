/*
 * Binds the kds_modifier_item layout, a LinearLayout with a modifier icon and a modifier text
 * view, which bind looks up in that order. inflate builds the tree and passes its root to bind. A
 * missing view ends the lookups and raises a NullPointerException naming it.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsModifierItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView modifierIcon;

  @NonNull
  public final CustomTextView modifierText;

  private KdsModifierItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView modifierIcon,
      @NonNull CustomTextView modifierText) {
    this.rootView = rootView;
    this.modifierIcon = modifierIcon;
    this.modifierText = modifierText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsModifierItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsModifierItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. Passing false makes inflate return the item root,
    // which bind expects, instead of parent.
    View root = inflater.inflate(R.layout.kds_modifier_item, parent, false);
    // Requires parent to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsModifierItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup exits with id set to the missing view; if modifier_icon is absent,
    // modifier_text is never checked.
    missingId: {
      id = R.id.modifier_icon;
      ImageView modifierIcon = ViewBindings.findChildViewById(rootView, id);
      if (modifierIcon == null) {
        break missingId;
      }

      id = R.id.modifier_text;
      CustomTextView modifierText = ViewBindings.findChildViewById(rootView, id);
      if (modifierText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new KdsModifierItemBinding((LinearLayout) rootView, modifierIcon, modifierText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

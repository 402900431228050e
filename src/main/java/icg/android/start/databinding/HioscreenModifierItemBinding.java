/*
 * Binds the hioscreen_modifier_item layout, a LinearLayout root with an icon image and a text
 * view, to final fields. inflate creates the tree and always goes through bind, so every instance
 * has passed the same lookup of both children. bind checks the icon first, then the text, and
 * throws with the resource name of the first one absent.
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

public final class HioscreenModifierItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView modifierIcon;

  @NonNull
  public final CustomTextView modifierText;

  private HioscreenModifierItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView modifierIcon, @NonNull CustomTextView modifierText) {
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
  public static HioscreenModifierItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenModifierItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards means the root gets the parent's layout
    // params in both cases but joins the parent only on request; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.hioscreen_modifier_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenModifierItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.modifier_icon;
      ImageView modifierIcon = ViewBindings.findChildViewById(rootView, id);
      if (modifierIcon == null) {
        break missingId;
      }

      // Reached only after the icon was found, so if both views are missing the exception names
      // modifier_icon, not modifier_text.
      id = R.id.modifier_text;
      CustomTextView modifierText = ViewBindings.findChildViewById(rootView, id);
      if (modifierText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, the type getRoot returns; another root class throws
      // ClassCastException here.
      return new HioscreenModifierItemBinding((LinearLayout) rootView, modifierIcon, modifierText);
    }
    // Example: with modifier_icon present and modifier_text absent, id is left at
    // R.id.modifier_text and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

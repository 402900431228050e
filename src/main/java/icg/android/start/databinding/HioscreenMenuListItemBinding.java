/*
 * Binds the hioscreen_menu_list_item layout, a RelativeLayout root holding a caption text view and
 * an icon image, to typed fields. Both inflate overloads end in bind, which looks up each required
 * child by id, stops at the first one that is absent, and throws with that id's resource name.
 * When both children are found, it wraps the root and the two views in one holder whose fields are
 * final.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class HioscreenMenuListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView caption;

  @NonNull
  public final ImageView icon;

  private HioscreenMenuListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView caption, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.caption = caption;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenMenuListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenMenuListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent supply the root's layout params
    // without adding it; adding is done separately below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.hioscreen_menu_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenMenuListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // Reached only after caption was found, so if both views are missing the message names
      // caption, not icon.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new HioscreenMenuListItemBinding((RelativeLayout) rootView, caption, icon);
    }
    // Example: if caption is absent, id still holds R.id.caption, so the message ends with that
    // id's full resource name in package:id/caption form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

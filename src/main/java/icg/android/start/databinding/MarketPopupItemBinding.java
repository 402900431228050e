/*
 * Binds the market_popup_item layout: a LinearLayout root with an icon container, an icon image
 * and a caption text view. bind finds the three children by id in order and also uses the root as
 * the root field, so getRoot() and root are the same view. A missing child raises a
 * NullPointerException naming its resource id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class MarketPopupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final CustomTextView itemCaption;

  @NonNull
  public final ImageView itemIcon;

  /**
   * Same object as rootView; bind assigns it from the root rather than by lookup.
   */
  @NonNull
  public final LinearLayout root;

  private MarketPopupItemBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout iconContainer, @NonNull CustomTextView itemCaption,
      @NonNull ImageView itemIcon, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.itemCaption = itemCaption;
    this.itemIcon = itemIcon;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketPopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it. attachToRoot stays
    // false so the returned view is this layout's root and not the parent.
    View root = inflater.inflate(R.layout.market_popup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketPopupItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run icon_container, then item_caption, then item_icon. For example, a missing
    // item_caption breaks out with id set to R.id.item_caption, and item_icon is never checked.
    missingId: {
      id = R.id.icon_container;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.item_caption;
      CustomTextView itemCaption = ViewBindings.findChildViewById(rootView, id);
      if (itemCaption == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      // The root needs no lookup and is cast directly, because the helper only searches
      // descendants. A root that is not a LinearLayout throws a ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      return new MarketPopupItemBinding((LinearLayout) rootView, iconContainer, itemCaption,
          itemIcon, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

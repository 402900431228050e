/*
 * Binds the configuration_dialog_base layout: a close button, an options grid, a separator and a
 * title, plus the RelativeLayout root under the name root. The inflate overloads create the tree
 * and forward it to bind. bind looks up each child by id, in order, and builds the binding only
 * when all four exist. Otherwise it throws a NullPointerException naming the missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.listview.CustomGridView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class ConfigurationDialogBaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton closeButton;

  @NonNull
  public final CustomGridView optionsGridView;

  /**
   * Same object as rootView, so root and getRoot can be used interchangeably.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final View separator;

  @NonNull
  public final CustomTextView title;

  private ConfigurationDialogBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton closeButton, @NonNull CustomGridView optionsGridView,
      @NonNull RelativeLayout root, @NonNull View separator, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.optionsGridView = optionsGridView;
    this.root = root;
    this.separator = separator;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigurationDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, no layout parameters, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigurationDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. A true flag adds the view to parent afterwards, so parent must
    // not be null in that case.
    View root = inflater.inflate(R.layout.configuration_dialog_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigurationDialogBaseBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_button;
      CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.options_grid_view;
      CustomGridView optionsGridView = ViewBindings.findChildViewById(rootView, id);
      if (optionsGridView == null) {
        break missingId;
      }

      // The root cast sits between lookups but leaves id at the options_grid_view value. This does
      // no harm, since the cast cannot break out of the block.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ConfigurationDialogBaseBinding((RelativeLayout) rootView, closeButton,
          optionsGridView, root, separator, title);
    }
    // The message names the first child, in lookup order, that was not found under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

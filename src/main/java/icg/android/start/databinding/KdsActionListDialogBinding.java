/*
 * Binds the views of the kds_action_list_dialog layout, whose root is a RelativeLayout, to typed
 * final fields, including custom recycler, image-button and text-view types. The inflate overloads
 * create the tree and call bind. bind checks four required descendants in a fixed order and throws
 * a NullPointerException naming the first one it cannot find.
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

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * A binding exists only once bind has found every view, and its fields never change afterwards.
 */
public final class KdsActionListDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomRecyclerView actionList;

  @NonNull
  public final CustomImageButton closeButton;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Stores the views bind found; the root is typed as RelativeLayout, so getRoot returns that
   * type.
   */
  private KdsActionListDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomRecyclerView actionList, @NonNull CustomImageButton closeButton,
      @NonNull CustomTextView title, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.actionList = actionList;
    this.closeButton = closeButton;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  /**
   * Returns the RelativeLayout root from the layout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsActionListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsActionListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the parent, if any, only supplies matching layout parameters.
    View root = inflater.inflate(R.layout.kds_action_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsActionListDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.action_list;
      // findChildViewById casts the found view to the requested custom type, so a view with this
      // id of another class fails with a ClassCastException here.
      CustomRecyclerView actionList = ViewBindings.findChildViewById(rootView, id);
      if (actionList == null) {
        break missingId;
      }

      id = R.id.close_button;
      CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all four lookups pass; another root type
      // throws ClassCastException.
      return new KdsActionListDialogBinding((RelativeLayout) rootView, actionList, closeButton,
          title, titleLayout);
    }
    // id names the first missing view, for example R.id.close_button when both it and title_layout
    // are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

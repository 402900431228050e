/*
 * Binds the views of the hioscreen_menu_list layout (a close button, a title row with its text,
 * and an option list) to final fields under a LinearLayout root. inflate builds the tree and calls
 * bind, which finds all four ids or throws naming the first absent one.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class HioscreenMenuListBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CustomImageButton closeButton;

  public final LinearLayout layoutTitle;

  public final CustomRecyclerView optionList;

  public final CustomTextView title;

  /**
   * Only bind calls this constructor, with all four views already checked against null.
   */
  private HioscreenMenuListBinding(LinearLayout rootView, CustomImageButton closeButton,
      LinearLayout layoutTitle, CustomRecyclerView optionList, CustomTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.layoutTitle = layoutTitle;
    this.optionList = optionList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root layout parameters for parent yet returns the
    // root itself for bind; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.hioscreen_menu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenMenuListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      // Lookup order is close_button, layout_title, option_list, title. With layout_title and
      // title both absent, only layout_title is named in the exception.
      id = R.id.close_button;
      CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.option_list;
      CustomRecyclerView optionList = ViewBindings.findChildViewById(rootView, id);
      if (optionList == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or a ClassCastException escapes.
      return new HioscreenMenuListBinding((LinearLayout) rootView, closeButton, layoutTitle,
          optionList, title);
    }
    // Reached only by a break; the full resource name of id makes the message identify which view
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

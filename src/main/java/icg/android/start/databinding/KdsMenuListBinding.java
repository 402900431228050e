/*
 * Binds the kds_menu_list layout: close and connections buttons, a numeric keyboard component, a
 * ConstraintLayout content area, a recycler list of options, a seller icon and name, and a title.
 * inflate produces the view tree and passes its root to bind. bind checks eight child ids in order
 * and fails fast with a NullPointerException naming the first absent one. Only a complete set of
 * views reaches the private constructor, so none of the public fields is ever null.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.components.KdsNumbersKeyboard;

public final class KdsMenuListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageButton closeButton;

  @NonNull
  public final CustomImageButton connectionsButton;

  @NonNull
  public final KdsNumbersKeyboard kdsPasswordLayout;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final CustomRecyclerView optionList;

  @NonNull
  public final CustomImageButton sellerIcon;

  @NonNull
  public final CustomTextView sellerName;

  @NonNull
  public final CustomTextView title;

  private KdsMenuListBinding(@NonNull LinearLayout rootView,
      @NonNull CustomImageButton closeButton, @NonNull CustomImageButton connectionsButton,
      @NonNull KdsNumbersKeyboard kdsPasswordLayout, @NonNull ConstraintLayout mainContent,
      @NonNull CustomRecyclerView optionList, @NonNull CustomImageButton sellerIcon,
      @NonNull CustomTextView sellerName, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.connectionsButton = connectionsButton;
    this.kdsPasswordLayout = kdsPasswordLayout;
    this.mainContent = mainContent;
    this.optionList = optionList;
    this.sellerIcon = sellerIcon;
    this.sellerName = sellerName;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params apply and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while false keeps the return value as the inflated root, which
    // is what bind needs. With true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.kds_menu_list, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsMenuListBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out with id still holding it. If main_content is missing, option_list
    // through title are not looked up, and main_content is named in the exception.
    missingId: {
      id = R.id.close_button;
      // The result is cast to the declared type on assignment, so a view with this id but another
      // class throws ClassCastException rather than being treated as missing.
      CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.connections_button;
      CustomImageButton connectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (connectionsButton == null) {
        break missingId;
      }

      id = R.id.kds_password_layout;
      KdsNumbersKeyboard kdsPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (kdsPasswordLayout == null) {
        break missingId;
      }

      id = R.id.main_content;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.option_list;
      CustomRecyclerView optionList = ViewBindings.findChildViewById(rootView, id);
      if (optionList == null) {
        break missingId;
      }

      id = R.id.seller_icon;
      CustomImageButton sellerIcon = ViewBindings.findChildViewById(rootView, id);
      if (sellerIcon == null) {
        break missingId;
      }

      id = R.id.seller_name;
      CustomTextView sellerName = ViewBindings.findChildViewById(rootView, id);
      if (sellerName == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after all lookups succeed; any other root type
      // fails with ClassCastException.
      return new KdsMenuListBinding((LinearLayout) rootView, closeButton, connectionsButton,
          kdsPasswordLayout, mainContent, optionList, sellerIcon, sellerName, title);
    }
    // Converts the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

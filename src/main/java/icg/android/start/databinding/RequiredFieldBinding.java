/*
 * Binds the required_field layout: a RelativeLayout root holding a CustomerRequiredFieldsFrame, a
 * MainMenuRequiredFields menu, a MessageBox, a DocumentTypePopup and an OptionsPopup exposed as
 * fillTypePopup. inflate builds the tree and passes it to bind. bind looks up each child by ID and
 * throws on the first one absent, so a returned binding has all fields set.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.customer.requiredFields.CustomerRequiredFieldsFrame;
import icg.android.customer.requiredFields.MainMenuRequiredFields;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.android.totalization.documentTypePopup.DocumentTypePopup;

public final class RequiredFieldBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DocumentTypePopup documentTypePopup;

  @NonNull
  public final OptionsPopup fillTypePopup;

  @NonNull
  public final CustomerRequiredFieldsFrame frame;

  /**
   * Same object as rootView. bind casts the root rather than searching for it, because child
   * lookup never matches the root view itself.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuRequiredFields mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private RequiredFieldBinding(@NonNull RelativeLayout rootView,
      @NonNull DocumentTypePopup documentTypePopup, @NonNull OptionsPopup fillTypePopup,
      @NonNull CustomerRequiredFieldsFrame frame, @NonNull RelativeLayout layout,
      @NonNull MainMenuRequiredFields mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.documentTypePopup = documentTypePopup;
    this.fillTypePopup = fillTypePopup;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequiredFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequiredFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout's root, not the parent, is returned. A true attachToParent
    // then adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.required_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequiredFieldBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // id is assigned before each lookup, so a break leaves it holding the ID that was not found.
    // For instance, a missing fillTypePopup exits with id equal to R.id.fillTypePopup after
    // documentTypePopup was found.
    missingId: {
      id = R.id.documentTypePopup;
      DocumentTypePopup documentTypePopup = ViewBindings.findChildViewById(rootView, id);
      if (documentTypePopup == null) {
        break missingId;
      }

      id = R.id.fillTypePopup;
      OptionsPopup fillTypePopup = ViewBindings.findChildViewById(rootView, id);
      if (fillTypePopup == null) {
        break missingId;
      }

      id = R.id.frame;
      CustomerRequiredFieldsFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // No lookup and no null check: the root is cast directly, so a root that is not a
      // RelativeLayout fails with ClassCastException rather than the missing-view message.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuRequiredFields mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new RequiredFieldBinding((RelativeLayout) rootView, documentTypePopup, fillTypePopup,
          frame, layout, mainMenu, messageBox);
    }
    // Converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

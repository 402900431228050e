/*
 * Binds the format screen: a format frame, a numeric keyboard with its popup, a MainMenuSaveCancel
 * main menu, a message box and an options popup, all beneath a RelativeLayout root. Both inflate
 * overloads end in bind, which resolves the six children in alphabetical field order. bind stops
 * with a NullPointerException naming the first missing ID, or otherwise returns an instance whose
 * fields are all non-null. The root is both getRoot's result and the layout field.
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

import icg.android.controls.MainMenuSaveCancel;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.format.FormatFrame;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class FormatBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the root to that type; getRoot returns it with the
   * same narrowed type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FormatFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuSaveCancel mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  private FormatBinding(@NonNull RelativeLayout rootView, @NonNull FormatFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuSaveCancel mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Covariant return: callers get a RelativeLayout without casting.
    return rootView;
  }

  @NonNull
  public static FormatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With the parent given but attach false, the root carries the parent's layout params yet
    // stays unattached until addView.
    View root = inflater.inflate(R.layout.format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first failure, so later views are not
      // searched once one is missing.
      id = R.id.frame;
      FormatFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.keyboard;
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // No lookup: layout is the root cast again, so it and getRoot return the same view.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuSaveCancel mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      return new FormatBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup, layout,
          mainMenu, messageBox, optionsPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a format layout without the options popup passes the first five checks and leaves
    // id at R.id.optionsPopup, so the exception text ends with that resource's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

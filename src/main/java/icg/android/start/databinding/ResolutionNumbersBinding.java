/*
 * Gives typed access to the resolution_numbers layout: inflate builds the view tree and hands its
 * root to bind, which looks up seven required children plus the root itself and packs them into
 * one immutable binding. If a child is missing, bind throws with that child's resource name
 * instead of returning a partly filled object.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.resolutionNumbers.ResolutionNumbersFrame;
import icg.android.start.R;

public final class ResolutionNumbersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ResolutionNumbersFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  /**
   * Both liteMessageBox and messageBox are required, so the layout must contain both views for
   * bind to succeed.
   */
  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  private ResolutionNumbersBinding(@NonNull RelativeLayout rootView,
      @NonNull ResolutionNumbersFrame frame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull LiteMessageBox liteMessageBox, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResolutionNumbersBinding inflate(@NonNull LayoutInflater inflater) {
    // This creates a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResolutionNumbersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, so it cannot be added twice; the manual addView below
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.resolution_numbers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResolutionNumbersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the constructor call, and falls through
    // to the throw.
    missingId: {
      id = R.id.frame;
      ResolutionNumbersFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // The root doubles as the layout field through a cast, so a root of another type throws a
      // ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      // Even though it is the fourth lookup, liteMessageBox is checked only after frame, keyboard
      // and keyboardPopup are all present.
      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      // Reaching this line means all seven lookups returned non-null views.
      return new ResolutionNumbersBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup,
          layout, liteMessageBox, mainMenu, messageBox, optionsPopup);
    }
    // id keeps the value from the last assignment before the break, so the message names the first
    // absent view in the lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps the program_lock layout onto typed fields. inflate builds the view tree from
 * R.layout.program_lock, optionally adds it to a parent, and hands the root to bind. bind finds
 * the frame, numeric keyboard, keyboard popup, main menu and message box by ID and passes them to
 * the private constructor. Every field is final and set once, so a binding always refers to one
 * view tree.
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
import icg.android.programLock.ProgramLockFrame;
import icg.android.start.R;

public final class ProgramLockBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgramLockFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; layout receives
   * the same object as rootView.
   */
  private ProgramLockBinding(@NonNull RelativeLayout rootView, @NonNull ProgramLockFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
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
  public static ProgramLockBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into LayoutParams, and the
    // root stays detached until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgramLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes are resolved against it, but attaching
    // is always left false here and done by hand below.
    View root = inflater.inflate(R.layout.program_lock, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; if parent is null in that case, this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramLockBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported in the exception.
    int id;
    missingId: {
      id = R.id.frame;
      // findChildViewById searches the views below rootView, not rootView itself; the cast throws
      // ClassCastException if the view with this ID has another type.
      ProgramLockFrame frame = (ProgramLockFrame) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.keyboard;
      NumericKeyboard keyboard = (NumericKeyboard) ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = (KeyboardPopup) ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // layout is not a lookup but the root itself, so a root that is not a RelativeLayout fails
      // here with ClassCastException instead of the missing-view exception.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = (MainMenuBase) ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = (MessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new ProgramLockBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup,
          layout, mainMenu, messageBox);
    }
    // id still holds the ID of the lookup that failed, because each step assigns it before
    // searching: if frame is found but keyboard is not, id equals R.id.keyboard here, and
    // getResourceName gives its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

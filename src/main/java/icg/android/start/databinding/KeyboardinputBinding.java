/*
 * Binds the keyboardinput layout. The RelativeLayout root holds a KeyboardInputFrame, a
 * MainMenuBase and a MessageBox. inflate creates the views and bind resolves the three children by
 * ID in that order, stopping at the first one absent and throwing with its resource name.
 * keyboardLayout and getRoot both give the root itself.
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
import icg.android.controls.messageBox.MessageBox;
import icg.android.keyboardInput.KeyboardInputFrame;
import icg.android.start.R;

public final class KeyboardinputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KeyboardInputFrame frame;

  /**
   * Holds the root RelativeLayout, the same instance as rootView, rather than a separate child.
   */
  @NonNull
  public final RelativeLayout keyboardLayout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private KeyboardinputBinding(@NonNull RelativeLayout rootView, @NonNull KeyboardInputFrame frame,
      @NonNull RelativeLayout keyboardLayout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboardLayout = keyboardLayout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardinputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardinputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent is used only for layout parameters. Attaching
    // happens afterwards with addView, and only if asked, which requires a non-null parent in that
    // case.
    View root = inflater.inflate(R.layout.keyboardinput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardinputBinding bind(@NonNull View rootView) {
    int id;
    // Each search first records its ID in id, so breaking out leaves the missing view's ID for the
    // message below. For example, with frame and mainMenu present but messageBox absent, the
    // exception names R.id.messageBox.
    missingId: {
      id = R.id.frame;
      KeyboardInputFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // If the layout root is not a RelativeLayout, this cast throws ClassCastException before
      // mainMenu is searched.
      RelativeLayout keyboardLayout = (RelativeLayout) rootView;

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

      return new KeyboardinputBinding((RelativeLayout) rootView, frame, keyboardLayout, mainMenu,
          messageBox);
    }
    // The integer ID is turned into its full resource name so the exception says which view was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

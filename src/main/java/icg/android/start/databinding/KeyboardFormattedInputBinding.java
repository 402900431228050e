/*
 * Binds the keyboard_formatted_input layout, whose RelativeLayout root holds a
 * KeyboardFormattedInputFrame, a MainMenuBase and a MessageBox. inflate builds the tree, and bind
 * resolves those three children by ID, throwing with the name of the first one missing. The root
 * itself is exposed both through getRoot and as keyboardLayout.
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
import icg.android.keyboardFormattedInput.KeyboardFormattedInputFrame;
import icg.android.start.R;

public final class KeyboardFormattedInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KeyboardFormattedInputFrame frame;

  /**
   * Refers to the same RelativeLayout as rootView, not to a child found by ID.
   */
  @NonNull
  public final RelativeLayout keyboardLayout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private KeyboardFormattedInputBinding(@NonNull RelativeLayout rootView,
      @NonNull KeyboardFormattedInputFrame frame, @NonNull RelativeLayout keyboardLayout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox) {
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
  public static KeyboardFormattedInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardFormattedInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still provides layout
    // parameters. The addView call attaches only on request and needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.keyboard_formatted_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardFormattedInputBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break carries the ID that was not found. For example, if
    // mainMenu is absent, frame is found, id becomes R.id.mainMenu, and control skips straight to
    // the exception, which names that resource; messageBox is not searched.
    missingId: {
      id = R.id.frame;
      KeyboardFormattedInputFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // Casting the root here means a root that is not a RelativeLayout fails with
      // ClassCastException before mainMenu and messageBox are looked up.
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

      return new KeyboardFormattedInputBinding((RelativeLayout) rootView, frame, keyboardLayout,
          mainMenu, messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

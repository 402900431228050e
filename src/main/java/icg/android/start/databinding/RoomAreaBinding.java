/*
 * Resolves the room_area layout into a binding that holds four required children and the root,
 * either from a fresh inflate or from a root passed to bind. bind checks the children in order and
 * throws naming the first id it cannot find, so callers receive either a complete binding or an
 * exception.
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

import icg.android.area.AreaFrame;
import icg.android.area.MainMenuArea;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class RoomAreaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is named fileFrame and is found under the fileFrame id, but its type is AreaFrame.
   */
  @NonNull
  public final AreaFrame fileFrame;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuArea mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private RoomAreaBinding(@NonNull RelativeLayout rootView, @NonNull AreaFrame fileFrame,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuArea mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.fileFrame = fileFrame;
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
  public static RoomAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater is told not to attach, attaching with a true attachToParent is done by
    // hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.room_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomAreaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null check breaks out of this labeled block to the throw, with id holding the lookup
    // that failed.
    missingId: {
      id = R.id.fileFrame;
      AreaFrame fileFrame = ViewBindings.findChildViewById(rootView, id);
      if (fileFrame == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // layout is the root cast to RelativeLayout, not a looked-up child; a root of any other type
      // throws a ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuArea mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new RoomAreaBinding((RelativeLayout) rootView, fileFrame, keyboardPopup, layout,
          mainMenu, messageBox);
    }
    // For example, if both mainMenu and messageBox are absent, only mainMenu is reported, because
    // its check comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the room_item_selector layout: its RelativeLayout root plus three children, a menu, a
 * message box and an image viewer, found by id. inflate builds the tree and passes it to bind,
 * which either returns a binding with every field set or throws, naming the first missing id.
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
import icg.android.roomItemSelector.ImageViewer;
import icg.android.start.R;

public final class RoomItemSelectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root; bind casts rootView into it rather than looking it up by id.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ImageViewer viewer;

  private RoomItemSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox, @NonNull ImageViewer viewer) {
    this.rootView = rootView;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.viewer = viewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomItemSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomItemSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent used only for layout params; when attachToParent is
    // true the parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.room_item_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomItemSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first here, so a root that is not a RelativeLayout fails with
      // ClassCastException before any child lookup.
      RelativeLayout layout = (RelativeLayout) rootView;

      // Lookups run in the order mainMenu, messageBox, viewer, and id is updated before each one.
      // The error path therefore reports the first view that is missing: for example
      // R.id.messageBox if mainMenu exists but messageBox does not.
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

      id = R.id.viewer;
      ImageViewer viewer = ViewBindings.findChildViewById(rootView, id);
      if (viewer == null) {
        break missingId;
      }

      return new RoomItemSelectorBinding((RelativeLayout) rootView, layout, mainMenu, messageBox,
          viewer);
    }
    // Reached only by a break; id holds the missing view's id, which is resolved to its resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the delivery management screen to typed fields: a RelativeLayout root holding horizontal
 * and vertical frames, a menu and a message box. inflate builds R.layout.deliver_management and
 * passes the tree to bind. bind resolves each child by id in a fixed order, casts the root partway
 * through, and throws a NullPointerException naming the first missing id. Both frames are required
 * for binding to succeed.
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
import icg.android.deliverManagement.DeliverManagementHorizontalFrame;
import icg.android.deliverManagement.DeliverManagementMenu;
import icg.android.deliverManagement.DeliverManagementVerticalFrame;
import icg.android.start.R;

public final class DeliverManagementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DeliverManagementHorizontalFrame horizontalFrame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final DeliverManagementMenu menu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final DeliverManagementVerticalFrame verticalFrame;

  private DeliverManagementBinding(@NonNull RelativeLayout rootView,
      @NonNull DeliverManagementHorizontalFrame horizontalFrame, @NonNull RelativeLayout layout,
      @NonNull DeliverManagementMenu menu, @NonNull MessageBox messageBox,
      @NonNull DeliverManagementVerticalFrame verticalFrame) {
    this.rootView = rootView;
    this.horizontalFrame = horizontalFrame;
    this.layout = layout;
    this.menu = menu;
    this.messageBox = messageBox;
    this.verticalFrame = verticalFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliverManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliverManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; adding the root is left to the explicit step
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.deliver_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliverManagementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order is horizontalFrame, menu, messageBox, verticalFrame. With menu and verticalFrame
    // both absent, the message names menu.
    missingId: {
      id = R.id.horizontalFrame;
      DeliverManagementHorizontalFrame horizontalFrame = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFrame == null) {
        break missingId;
      }

      // The root is cast after horizontalFrame is found and before menu is checked. A root that is
      // not a RelativeLayout throws ClassCastException at this point.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.menu;
      // The result is assigned to a DeliverManagementMenu variable, so a child with this id of any
      // other class throws ClassCastException here instead of returning null.
      DeliverManagementMenu menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.verticalFrame;
      DeliverManagementVerticalFrame verticalFrame = ViewBindings.findChildViewById(rootView, id);
      if (verticalFrame == null) {
        break missingId;
      }

      return new DeliverManagementBinding((RelativeLayout) rootView, horizontalFrame, layout, menu,
          messageBox, verticalFrame);
    }
    // Reached only through a break, so id names the first child in lookup order that could not be
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

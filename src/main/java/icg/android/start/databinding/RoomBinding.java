/*
 * Binds the room layout's five required child views and its root into final fields, reached
 * through inflate or through bind on an existing root. bind stops at the first child it cannot
 * find and throws naming that view's resource id. It returns a binding only when every child is
 * present.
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

import icg.android.controls.NumericKeyPad;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.orderItemView.OrderItemView;
import icg.android.document.MainMenuDocument;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.start.R;

public final class RoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final NumericKeyPad keypad;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuDocument mainMenu;

  /**
   * The field is named orderItemView, but its view is found under the order_item_view id.
   */
  @NonNull
  public final OrderItemView orderItemView;

  @NonNull
  public final RoomSurface roomSurface;

  private RoomBinding(@NonNull RelativeLayout rootView, @NonNull NumericKeyboard keyboard,
      @NonNull NumericKeyPad keypad, @NonNull RelativeLayout layout,
      @NonNull MainMenuDocument mainMenu, @NonNull OrderItemView orderItemView,
      @NonNull RoomSurface roomSurface) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keypad = keypad;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.orderItemView = orderItemView;
    this.roomSurface = roomSurface;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a root with no parent: it is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so the manual addView below runs only when
    // attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block to the throw, keeping id at the lookup that failed.
    missingId: {
      id = R.id.keyboard;
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keypad;
      NumericKeyPad keypad = ViewBindings.findChildViewById(rootView, id);
      if (keypad == null) {
        break missingId;
      }

      // The root is reused as layout through a cast, so a root of another type throws a
      // ClassCastException instead of the missing-view error.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuDocument mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      // If this lookup fails, the error message names the order_item_view resource, not
      // orderItemView.
      id = R.id.order_item_view;
      OrderItemView orderItemView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemView == null) {
        break missingId;
      }

      id = R.id.roomSurface;
      RoomSurface roomSurface = ViewBindings.findChildViewById(rootView, id);
      if (roomSurface == null) {
        break missingId;
      }

      // Only reached when all five lookups returned a view.
      return new RoomBinding((RelativeLayout) rootView, keyboard, keypad, layout, mainMenu,
          orderItemView, roomSurface);
    }
    // The reported name is the first absent id in the order keyboard, keypad, mainMenu,
    // order_item_view, roomSurface.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

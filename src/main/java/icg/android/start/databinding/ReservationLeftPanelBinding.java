/*
 * Binds the reservation_left_panel layout: a RelativeLayout root holding a RoomSurface, a
 * FloatingButton exposed as reservationButton, a NumericKeyboard and a KeyboardPopup. inflate
 * builds the tree unattached and passes it to bind. bind resolves each child by ID in a fixed
 * order and throws on the first one absent, so every field of a returned binding refers to a view
 * in that tree.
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

import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.start.R;

public final class ReservationLeftPanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Same instance as rootView, exposed as a public field, while getRoot() is the route to it
   * through the ViewBinding interface.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final FloatingButton reservationButton;

  @NonNull
  public final RoomSurface roomSurface;

  private ReservationLeftPanelBinding(@NonNull RelativeLayout rootView,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull FloatingButton reservationButton,
      @NonNull RoomSurface roomSurface) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.reservationButton = reservationButton;
    this.roomSurface = roomSurface;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReservationLeftPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReservationLeftPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the panel's root. When
    // attachToParent is true it is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.reservation_left_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReservationLeftPanelBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Lookups run in this order: keyboard, keyboardPopup, reservationButton, roomSurface. id is
    // set before each one, so if keyboard exists but keyboardPopup does not, the exception names
    // keyboardPopup and the last two are never searched.
    missingId: {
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

      // Cast, not looked up, because a child search cannot find the root. A root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.reservationButton;
      FloatingButton reservationButton = ViewBindings.findChildViewById(rootView, id);
      if (reservationButton == null) {
        break missingId;
      }

      id = R.id.roomSurface;
      RoomSurface roomSurface = ViewBindings.findChildViewById(rootView, id);
      if (roomSurface == null) {
        break missingId;
      }

      return new ReservationLeftPanelBinding((RelativeLayout) rootView, keyboard, keyboardPopup,
          layout, reservationButton, roomSurface);
    }
    // The resource name of the absent ID goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the children of the newreservation layout as typed fields: a reservation bottom sheet, a
 * frame, a reservation main menu, a message box and an options popup. inflate always routes
 * through bind. bind fails with NullPointerException on the first absent child, so a constructed
 * binding never carries a missing view. layout and getRoot() return the same RelativeLayout.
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
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservation.BottomSheetReservation;
import icg.android.reservationList.MainMenuNewReservation;
import icg.android.reservationList.NewReservationFrame;
import icg.android.start.R;

public final class NewreservationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomSheetReservation bottomSheet;

  @NonNull
  public final NewReservationFrame frame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuNewReservation mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  private NewreservationBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomSheetReservation bottomSheet, @NonNull NewReservationFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuNewReservation mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.frame = frame;
    this.layout = layout;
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
  public static NewreservationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment; the caller adds getRoot() wherever
    // it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewreservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attachment is done by the addView below
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.newreservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewreservationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // bottomSheet is checked first, so when it and any later view are both missing, the
      // exception names bottomSheet.
      id = R.id.bottomSheet;
      BottomSheetReservation bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.frame;
      NewReservationFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // This is not a lookup: layout is the root cast to RelativeLayout, so a different root type
      // fails here with ClassCastException instead of the missing-view message.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      // The result is assigned to a MainMenuNewReservation, so the generic findChildViewById
      // returns that type. A view of another class at this id fails with ClassCastException rather
      // than a null.
      MainMenuNewReservation mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all five lookups succeeded; the root is cast again for the private
      // rootView field.
      return new NewreservationBinding((RelativeLayout) rootView, bottomSheet, frame, layout,
          mainMenu, messageBox, optionsPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

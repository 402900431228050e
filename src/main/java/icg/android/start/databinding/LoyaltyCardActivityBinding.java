/*
 * Gives typed access to the views of the loyalty_card_activity layout. inflate builds the view
 * tree from the resource and passes its root to bind, which finds the popup message, frame, menu,
 * message box and options popup under a RelativeLayout root. The private constructor runs only
 * after all five lookups succeed, so every field is non-null and fixed once built. getRoot()
 * returns the RelativeLayout that the other views sit under.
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

import icg.android.controls.BlackPopupMessage;
import icg.android.controls.MainMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.loyalty.management.LoyaltyCardFrame;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class LoyaltyCardActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BlackPopupMessage blackPopupMessage;

  @NonNull
  public final LoyaltyCardFrame frame;

  @NonNull
  public final MainMenu menu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  private LoyaltyCardActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull BlackPopupMessage blackPopupMessage, @NonNull LoyaltyCardFrame frame,
      @NonNull MainMenu menu, @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.blackPopupMessage = blackPopupMessage;
    this.frame = frame;
    this.menu = menu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyCardActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is unattached and the caller adds it where
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoyaltyCardActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loyalty_card_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyaltyCardActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first view not found, and id still holds that
    // view's id when the block is left, so the error below names it. For example, if the menu is
    // absent, blackPopupMessage and frame are found, id is R.id.menu, and messageBox and
    // optionsPopup are never searched.
    missingId: {
      id = R.id.blackPopupMessage;
      // The helper takes its type from the variable, so a view with this id but of another class
      // fails with a ClassCastException rather than returning null.
      BlackPopupMessage blackPopupMessage = ViewBindings.findChildViewById(rootView, id);
      if (blackPopupMessage == null) {
        break missingId;
      }

      id = R.id.frame;
      LoyaltyCardFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.menu;
      MainMenu menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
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

      return new LoyaltyCardActivityBinding((RelativeLayout) rootView, blackPopupMessage, frame,
          menu, messageBox, optionsPopup);
    }
    // getResourceName gives the full name of the id in package:type/entry form, so the message
    // identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

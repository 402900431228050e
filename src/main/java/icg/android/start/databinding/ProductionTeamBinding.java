/*
 * Binds the production_team layout: a RelativeLayout root holding the team frame, a numeric
 * keyboard, a keyboard popup, a save/cancel main menu and a message box. Callers inflate the
 * layout or pass an existing root to bind. bind resolves each child by id in a fixed order and
 * throws at the first one that is absent, so every public field of a returned binding is set.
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

import icg.android.controls.MainMenuSaveCancel;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.productionTeam.ProductionTeamFrame;
import icg.android.start.R;

public final class ProductionTeamBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProductionTeamFrame frame;

  /**
   * keyboard and keyboardPopup are distinct views under distinct ids; bind requires both.
   */
  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * The same object as the root, stored as its own field so callers can reach it without getRoot.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuSaveCancel mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ProductionTeamBinding(@NonNull RelativeLayout rootView,
      @NonNull ProductionTeamFrame frame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuSaveCancel mainMenu, @NonNull MessageBox messageBox) {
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
  public static ProductionTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductionTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.production_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductionTeamBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the error message can name it after a break.
    int id;
    missingId: {
      id = R.id.frame;
      ProductionTeamFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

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

      // The cast runs only after frame, keyboard and keyboardPopup are found, so those are
      // reported missing before a wrong root type shows up.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuSaveCancel mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new ProductionTeamBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup,
          layout, mainMenu, messageBox);
    }
    // For example, if frame and keyboard resolve but keyboardPopup does not, the block exits with
    // id set to R.id.keyboardPopup and the message ends with id/keyboardPopup; the later lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the bonus_layout layout. bind resolves six required children (frame, keyboard,
 * keyboardPopup, menu, messageBox and optionsPopup) below a RelativeLayout root. It returns them
 * in one holder, or it throws naming the first one the layout lacks. The inflate methods only
 * build the tree and delegate to bind.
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

import icg.android.bonus.BonusFrame;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class BonusLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BonusFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Typed as MainMenu and bound from R.id.menu, not from a mainMenu id.
   */
  @NonNull
  public final MainMenu menu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  private BonusLayoutBinding(@NonNull RelativeLayout rootView, @NonNull BonusFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull MainMenu menu, @NonNull MessageBox messageBox,
      @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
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
  public static BonusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The same as inflate(inflater, null, false); getRoot stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BonusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated top view and never parent, because the attach flag passed to inflate is
    // always false.
    View root = inflater.inflate(R.layout.bonus_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BonusLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Six lookups run in declaration order. For example, with frame, keyboard and keyboardPopup
    // present and menu absent, the fourth check breaks with id equal to R.id.menu, and messageBox
    // and optionsPopup are never searched.
    missingId: {
      id = R.id.frame;
      BonusFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only after all six lookups succeed; the cast then requires the top view to be a
      // RelativeLayout.
      return new BonusLayoutBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup, menu,
          messageBox, optionsPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the resource name of the missing id appended.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

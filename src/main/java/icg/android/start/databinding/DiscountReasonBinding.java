/*
 * Connects the discount_reason layout to a family selector popup, frame, numeric keyboard,
 * keyboard popup, save/cancel main menu, message box and options popup, with a RelativeLayout
 * root. The inflate overloads build the tree and hand its root to bind. bind resolves the seven
 * children in a fixed order and constructs the binding only when all are present. The first
 * missing child ends the process with a NullPointerException that names its id. The resulting
 * object holds only final references.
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
import icg.android.discountReason.DiscountReasonFrame;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class DiscountReasonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FamilySelectorPopup familyPopup;

  @NonNull
  public final DiscountReasonFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * The same object as rootView, because bind takes both from the single root view.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuSaveCancel mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  /**
   * Private, and called only from bind once every lookup has succeeded, so all fields are
   * non-null.
   */
  private DiscountReasonBinding(@NonNull RelativeLayout rootView,
      @NonNull FamilySelectorPopup familyPopup, @NonNull DiscountReasonFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuSaveCancel mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.familyPopup = familyPopup;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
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
  public static DiscountReasonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no parent LayoutParams applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscountReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. Attachment happens through the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.discount_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscountReasonBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    // Lookups run as familyPopup, frame, keyboard, keyboardPopup, mainMenu, messageBox,
    // optionsPopup. A null at any step breaks out with id on that view, so if keyboard is missing,
    // the message names keyboard and nothing after it is searched for.
    missingId: {
      id = R.id.familyPopup;
      FamilySelectorPopup familyPopup = ViewBindings.findChildViewById(rootView, id);
      if (familyPopup == null) {
        break missingId;
      }

      id = R.id.frame;
      DiscountReasonFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.keyboard;
      // The generic lookup casts on assignment, so a view of a different class under this id
      // throws ClassCastException instead of taking the missing-id path.
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // A cast rather than a lookup, so id keeps the keyboardPopup id; a root of another type
      // throws ClassCastException.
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

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      // Reached only after all seven lookups return views; the root is passed both as rootView and
      // as layout.
      return new DiscountReasonBinding((RelativeLayout) rootView, familyPopup, frame, keyboard,
          keyboardPopup, layout, mainMenu, messageBox, optionsPopup);
    }
    // Reached only through a break, so id holds the view that was missing, and getResourceName
    // turns it into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

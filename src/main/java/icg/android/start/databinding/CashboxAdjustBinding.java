/*
 * Binds the cashbox_adjust layout to typed fields for its currency selector, declaration frame,
 * summary, numeric keyboard with its popup, main menu, message box and options popup, plus the
 * RelativeLayout root exposed again as layout. Both inflate overloads funnel into bind, so every
 * construction path runs the same lookups. bind checks the eight children one by one and throws on
 * the first absent one. A returned binding therefore has every field set, and callers can use the
 * fields without null checks.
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

import icg.android.cashBoxAdjust.CashBoxAdjustDeclarationFrame;
import icg.android.cashBoxAdjust.CashBoxAdjustSummary;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.currencySelection.CurrencySelector;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class CashboxAdjustBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CurrencySelector currencySelector;

  @NonNull
  public final CashBoxAdjustDeclarationFrame declarationFrame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Same object as rootView and getRoot(). It is cast rather than looked up because
   * findChildViewById only searches below the root.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final CashBoxAdjustSummary summary;

  private CashboxAdjustBinding(@NonNull RelativeLayout rootView,
      @NonNull CurrencySelector currencySelector,
      @NonNull CashBoxAdjustDeclarationFrame declarationFrame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull OptionsPopup optionsPopup, @NonNull CashBoxAdjustSummary summary) {
    this.rootView = rootView;
    this.currencySelector = currencySelector;
    this.declarationFrame = declarationFrame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.summary = summary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashboxAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and is returned unattached,
    // so the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashboxAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params matched to parent
    // without adding it yet; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cashbox_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashboxAdjustBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID still set in id.
    int id;
    // Each id assignment comes before its lookup, so on a break id holds the first absent view. If
    // keyboard and summary were both absent, the message would name keyboard, because it is
    // checked earlier.
    missingId: {
      id = R.id.currencySelector;
      CurrencySelector currencySelector = ViewBindings.findChildViewById(rootView, id);
      if (currencySelector == null) {
        break missingId;
      }

      id = R.id.declarationFrame;
      CashBoxAdjustDeclarationFrame declarationFrame = ViewBindings.findChildViewById(rootView, id);
      if (declarationFrame == null) {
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

      // Unlike the children, this needs no null check because the root itself is the layout. A
      // root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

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

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.summary;
      CashBoxAdjustSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      return new CashboxAdjustBinding((RelativeLayout) rootView, currencySelector,
          declarationFrame, keyboard, keyboardPopup, layout, mainMenu, messageBox, optionsPopup,
          summary);
    }
    // getResourceName turns the integer id back into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the cashcount_declaration layout to typed fields. Its RelativeLayout root holds coin and
 * general declaration frames, a currency selector, a numeric keyboard with its popup, a main menu
 * and a message box. Inflation runs through the three-argument inflate into bind, and bind can
 * also wrap a view inflated elsewhere. bind resolves seven children in a fixed order and throws a
 * NullPointerException naming the first absent one, so no field of a returned binding is null.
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

import icg.android.cashcount.frames.CoinDeclarationFrame;
import icg.android.cashcount.frames.DeclarationFrame;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.currencySelection.CurrencySelector;
import icg.android.start.R;

public final class CashcountDeclarationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoinDeclarationFrame coinDeclarationFrame;

  @NonNull
  public final CurrencySelector currencySelector;

  @NonNull
  public final DeclarationFrame declarationFrame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Alias of rootView; both it and getRoot() return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private CashcountDeclarationBinding(@NonNull RelativeLayout rootView,
      @NonNull CoinDeclarationFrame coinDeclarationFrame,
      @NonNull CurrencySelector currencySelector, @NonNull DeclarationFrame declarationFrame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.coinDeclarationFrame = coinDeclarationFrame;
    this.currencySelector = currencySelector;
    this.declarationFrame = declarationFrame;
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
  public static CashcountDeclarationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no parent-derived layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashcountDeclarationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here. The explicit addView below does the
    // attaching and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cashcount_declaration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashcountDeclarationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID still set in id.
    int id;
    // id is set just before each lookup, so a break leaves it naming the view found missing. With
    // coinDeclarationFrame absent, the error names it even if messageBox is also absent.
    missingId: {
      id = R.id.coinDeclarationFrame;
      CoinDeclarationFrame coinDeclarationFrame = ViewBindings.findChildViewById(rootView, id);
      if (coinDeclarationFrame == null) {
        break missingId;
      }

      id = R.id.currencySelector;
      CurrencySelector currencySelector = ViewBindings.findChildViewById(rootView, id);
      if (currencySelector == null) {
        break missingId;
      }

      id = R.id.declarationFrame;
      DeclarationFrame declarationFrame = ViewBindings.findChildViewById(rootView, id);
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

      // Taken from the root by cast, since findChildViewById searches only descendants and would
      // not return the root itself.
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

      // The root is passed twice, as rootView and as layout, and both refer to one object.
      return new CashcountDeclarationBinding((RelativeLayout) rootView, coinDeclarationFrame,
          currencySelector, declarationFrame, keyboard, keyboardPopup, layout, mainMenu,
          messageBox);
    }
    // The thrown message is "Missing required view with ID: " followed by the resource's full
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the menu layout, the largest in this group. Its RelativeLayout root holds a family
 * selector, the menu frame, a numeric keyboard, a keyboard popup, the main menu, a message box, an
 * options popup, a price list selector and a product sizes selector. inflate builds the tree and
 * gives its root to bind, which runs nine lookups in a fixed order and reuses the root as the
 * layout field. A binding exists only when all nine are found, so every public field is non-null;
 * the first missing view ends the search with a NullPointerException that names it.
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
import icg.android.controls.messageBox.MessageBox;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.menu.MainMenuMenu;
import icg.android.menu.MenuFrame;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productSizesSelection.ProductSizesSelector;
import icg.android.start.R;

public final class MenuBinding implements ViewBinding {
  /**
   * Same object as layout; both point at the inflated RelativeLayout root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FamilySelectorPopup familySelector;

  @NonNull
  public final MenuFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final ProductSizesSelector productSizesSelector;

  /**
   * Fields are final and assigned once, so a binding cannot be repointed to other views after
   * bind.
   */
  private MenuBinding(@NonNull RelativeLayout rootView,
      @NonNull FamilySelectorPopup familySelector, @NonNull MenuFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuMenu mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup,
      @NonNull PriceListSelector priceListSelector,
      @NonNull ProductSizesSelector productSizesSelector) {
    this.rootView = rootView;
    this.familySelector = familySelector;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.priceListSelector = priceListSelector;
    this.productSizesSelector = productSizesSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent only supplies layout params for the root. attachToRoot false keeps the return
    // value the menu's own root, which bind needs, and attaching happens below.
    View root = inflater.inflate(R.layout.menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in field order, and on a miss id keeps the id just searched. For example, if
    // priceListSelector is absent, the first seven children have been found, id equals
    // R.id.priceListSelector, and productSizesSelector is never searched.
    missingId: {
      id = R.id.familySelector;
      FamilySelectorPopup familySelector = ViewBindings.findChildViewById(rootView, id);
      if (familySelector == null) {
        break missingId;
      }

      id = R.id.frame;
      MenuFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // layout is the root itself, taken by cast between the keyboardPopup and mainMenu lookups,
      // because the helper searches only the root's descendants.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.priceListSelector;
      PriceListSelector priceListSelector = ViewBindings.findChildViewById(rootView, id);
      if (priceListSelector == null) {
        break missingId;
      }

      id = R.id.productSizesSelector;
      ProductSizesSelector productSizesSelector = ViewBindings.findChildViewById(rootView, id);
      if (productSizesSelector == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, and the root is passed twice: once as rootView
      // and once as layout.
      return new MenuBinding((RelativeLayout) rootView, familySelector, frame, keyboard,
          keyboardPopup, layout, mainMenu, messageBox, optionsPopup, priceListSelector,
          productSizesSelector);
    }
    // The resource name, in package:type/entry form, lets the message name the missing child, as
    // in the priceListSelector case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

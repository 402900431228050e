/*
 * Binds the product_browser layout to typed fields, so callers reach its sixteen ID-bearing child
 * views, plus the root as layout, without doing their own lookups. Both inflate overloads build
 * the view tree and pass its root to bind. bind looks up every required child in a fixed order and
 * calls the private constructor only once all of them are found. Every field is final and set
 * once, so a binding reflects the tree as it was at bind time. The root must be a RelativeLayout
 * and each listed ID must resolve below it, or bind throws.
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
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productBrowser.BarCodesFrame;
import icg.android.productBrowser.CreateNewProductPopup;
import icg.android.productBrowser.MainMenuProductBrowser;
import icg.android.productBrowser.ProductB2BFrame;
import icg.android.productBrowser.ProductBrowserFrame;
import icg.android.productBrowser.ProductModifiersFrame;
import icg.android.productBrowser.SellerGroupPopup;
import icg.android.productBrowser.TaxFreeCategoryAPIPopup;
import icg.android.productBrowser.TaxFreeCategoryPopup;
import icg.android.start.R;

public final class ProductBrowserBinding implements ViewBinding {
  /**
   * Returned by getRoot; it holds the same object as layout, since bind passes the root in for
   * both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProductB2BFrame b2bFrame;

  @NonNull
  public final BarCodesFrame barCodesFrame;

  @NonNull
  public final CreateNewProductPopup createNewProductPopup;

  @NonNull
  public final FamilySelectorPopup familySelector;

  @NonNull
  public final ProductBrowserFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not found by ID: bind casts the root view itself into this field, so it is always identical to
   * getRoot().
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuProductBrowser mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ProductModifiersFrame modifiersFrame;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final SellerGroupPopup sellerGroupPopup;

  @NonNull
  public final TaxFreeCategoryAPIPopup taxFreeCategoryAPISelector;

  @NonNull
  public final TaxFreeCategoryPopup taxFreeCategorySelector;

  /**
   * Private, so the only route in is bind, which calls this after every lookup has returned
   * non-null; the constructor itself checks nothing.
   */
  private ProductBrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull ProductB2BFrame b2bFrame, @NonNull BarCodesFrame barCodesFrame,
      @NonNull CreateNewProductPopup createNewProductPopup,
      @NonNull FamilySelectorPopup familySelector, @NonNull ProductBrowserFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuProductBrowser mainMenu, @NonNull MessageBox messageBox,
      @NonNull ProductModifiersFrame modifiersFrame, @NonNull OptionsPopup optionsPopup,
      @NonNull PriceListSelector priceListSelector, @NonNull SellerGroupPopup sellerGroupPopup,
      @NonNull TaxFreeCategoryAPIPopup taxFreeCategoryAPISelector,
      @NonNull TaxFreeCategoryPopup taxFreeCategorySelector) {
    this.rootView = rootView;
    this.b2bFrame = b2bFrame;
    this.barCodesFrame = barCodesFrame;
    this.createNewProductPopup = createNewProductPopup;
    this.familySelector = familySelector;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.modifiersFrame = modifiersFrame;
    this.optionsPopup = optionsPopup;
    this.priceListSelector = priceListSelector;
    this.sellerGroupPopup = sellerGroupPopup;
    this.taxFreeCategoryAPISelector = taxFreeCategoryAPISelector;
    this.taxFreeCategorySelector = taxFreeCategorySelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached; the
   * caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static ProductBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent; the parent, when given, still supplies the root's LayoutParams. Attaching is
    // done separately through addView, which requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.product_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductBrowserBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the
    // lookup that failed, which the code after the block turns into a resource name.
    int id;
    // Any null lookup breaks out of this block, skipping the constructor call and falling through
    // to the throw. Lookups run in this order and stop at the first failure. For example, if
    // b2bFrame and barCodesFrame are found but createNewProductPopup is not, id is left as
    // R.id.createNewProductPopup and the error names that ID.
    missingId: {
      id = R.id.b2bFrame;
      ProductB2BFrame b2bFrame = ViewBindings.findChildViewById(rootView, id);
      if (b2bFrame == null) {
        break missingId;
      }

      id = R.id.barCodesFrame;
      BarCodesFrame barCodesFrame = ViewBindings.findChildViewById(rootView, id);
      if (barCodesFrame == null) {
        break missingId;
      }

      id = R.id.createNewProductPopup;
      CreateNewProductPopup createNewProductPopup = ViewBindings.findChildViewById(rootView, id);
      if (createNewProductPopup == null) {
        break missingId;
      }

      id = R.id.familySelector;
      FamilySelectorPopup familySelector = ViewBindings.findChildViewById(rootView, id);
      if (familySelector == null) {
        break missingId;
      }

      id = R.id.frame;
      ProductBrowserFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // The root is cast directly rather than looked up, so id is not updated here and a failure
      // can never point at layout. A root that is not a RelativeLayout throws ClassCastException
      // at this cast, not the missing-view NullPointerException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuProductBrowser mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.modifiersFrame;
      ProductModifiersFrame modifiersFrame = ViewBindings.findChildViewById(rootView, id);
      if (modifiersFrame == null) {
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

      id = R.id.sellerGroupPopup;
      SellerGroupPopup sellerGroupPopup = ViewBindings.findChildViewById(rootView, id);
      if (sellerGroupPopup == null) {
        break missingId;
      }

      id = R.id.taxFreeCategoryAPISelector;
      TaxFreeCategoryAPIPopup taxFreeCategoryAPISelector = ViewBindings.findChildViewById(rootView, id);
      if (taxFreeCategoryAPISelector == null) {
        break missingId;
      }

      id = R.id.taxFreeCategorySelector;
      TaxFreeCategoryPopup taxFreeCategorySelector = ViewBindings.findChildViewById(rootView, id);
      if (taxFreeCategorySelector == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null, so none of the @NonNull fields
      // can be null.
      return new ProductBrowserBinding((RelativeLayout) rootView, b2bFrame, barCodesFrame,
          createNewProductPopup, familySelector, frame, keyboard, keyboardPopup, layout,
          liteMessageBox, mainMenu, messageBox, modifiersFrame, optionsPopup, priceListSelector,
          sellerGroupPopup, taxFreeCategoryAPISelector, taxFreeCategorySelector);
    }
    // getResourceName gives the full "package:type/entry" form of the failed ID, for example
    // "…:id/createNewProductPopup", and throws Resources.NotFoundException if the ID is unknown to
    // these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time with the first missing ID in the message, rather than leaving a null
    // field that would fail later at a less obvious place.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

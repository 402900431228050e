/*
 * Binds the product_card layout to final typed fields: eleven child views found by ID, plus the
 * root itself exposed as layout. inflate builds the tree and passes its root to bind. bind checks
 * the required IDs one by one and builds the binding only when none is missing; otherwise it
 * throws, naming the first missing ID.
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

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.colorSelector.ColorSelectorPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.warehousePopup.WareHousePopup;
import icg.android.product.ProductCardBarCodesFrame;
import icg.android.product.ProductCardFrame;
import icg.android.start.R;

public final class ProductCardBinding implements ViewBinding {
  /**
   * Backing value for getRoot; bind also stores this same root object in layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProductCardBarCodesFrame barCodesFrame;

  @NonNull
  public final ColorSelectorPopup colorSelector;

  @NonNull
  public final ProductCardFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Holds the root view cast to RelativeLayout, not a child found by ID, so it always equals
   * getRoot().
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ModalBackground modalBackground;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final WareHousePopup warehouseSelector;

  /**
   * Private and without checks; bind calls it only after all eleven lookups succeeded.
   */
  private ProductCardBinding(@NonNull RelativeLayout rootView,
      @NonNull ProductCardBarCodesFrame barCodesFrame, @NonNull ColorSelectorPopup colorSelector,
      @NonNull ProductCardFrame frame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull LiteMessageBox liteMessageBox, @NonNull MainMenu mainMenu,
      @NonNull MessageBox messageBox, @NonNull ModalBackground modalBackground,
      @NonNull OptionsPopup optionsPopup, @NonNull WareHousePopup warehouseSelector) {
    this.rootView = rootView;
    this.barCodesFrame = barCodesFrame;
    this.colorSelector = colorSelector;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.modalBackground = modalBackground;
    this.optionsPopup = optionsPopup;
    this.warehouseSelector = warehouseSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params by a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself, which bind
    // needs. A given parent still supplies LayoutParams, and attaching is done afterwards by
    // addView, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.product_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductCardBinding bind(@NonNull View rootView) {
    // Held outside the block so its last value, the ID being looked up when a break happened,
    // survives to the error message.
    int id;
    // Each lookup sets id before searching. For example, if colorSelector is absent, the break
    // happens with id equal to R.id.colorSelector, and later views such as frame are never
    // searched.
    missingId: {
      id = R.id.barCodesFrame;
      ProductCardBarCodesFrame barCodesFrame = ViewBindings.findChildViewById(rootView, id);
      if (barCodesFrame == null) {
        break missingId;
      }

      id = R.id.colorSelector;
      ColorSelectorPopup colorSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelector == null) {
        break missingId;
      }

      id = R.id.frame;
      ProductCardFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // No lookup and no update to id here; a root of another type throws ClassCastException from
      // this cast.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.modalBackground;
      ModalBackground modalBackground = ViewBindings.findChildViewById(rootView, id);
      if (modalBackground == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.warehouseSelector;
      WareHousePopup warehouseSelector = ViewBindings.findChildViewById(rootView, id);
      if (warehouseSelector == null) {
        break missingId;
      }

      // Only reachable once every required view has been found non-null.
      return new ProductCardBinding((RelativeLayout) rootView, barCodesFrame, colorSelector, frame,
          keyboard, keyboardPopup, layout, liteMessageBox, mainMenu, messageBox, modalBackground,
          optionsPopup, warehouseSelector);
    }
    // Converts the failed numeric ID into its "package:id/name" resource name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

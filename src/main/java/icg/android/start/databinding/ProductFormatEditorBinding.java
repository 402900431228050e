/*
 * Binds the product_format_editor layout, exposing its format, add-formats and barcode frames,
 * keyboards, popups and menu as typed final fields. The inflate overloads create the view tree and
 * pass its root to bind. bind searches for nine children by id in a fixed order and builds the
 * instance through the private constructor only when all of them exist. Otherwise it throws with
 * the resource name of the first missing id.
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
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productFormatsEditor.MainMenuProductFormatEditor;
import icg.android.productFormatsEditor.ProductAddFormatsFrame;
import icg.android.productFormatsEditor.ProductBarCodeFrame;
import icg.android.productFormatsEditor.ProductFormatFrame;
import icg.android.start.R;

public final class ProductFormatEditorBinding implements ViewBinding {
  /**
   * Returned by getRoot. The same object also fills the layout field.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name keeps the lowercase f of its id, R.id.addFormatsframe, which is unlike the
   * barCodeFrame field below.
   */
  @NonNull
  public final ProductAddFormatsFrame addFormatsframe;

  @NonNull
  public final ProductBarCodeFrame barCodeFrame;

  @NonNull
  public final ProductFormatFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Set from the root cast in bind, so it needs no id in the layout file.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuProductFormatEditor mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final PriceListSelector priceListSelector;

  private ProductFormatEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull ProductAddFormatsFrame addFormatsframe, @NonNull ProductBarCodeFrame barCodeFrame,
      @NonNull ProductFormatFrame frame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuProductFormatEditor mainMenu, @NonNull MessageBox messageBox,
      @NonNull OptionsPopup optionsPopup, @NonNull PriceListSelector priceListSelector) {
    this.rootView = rootView;
    this.addFormatsframe = addFormatsframe;
    this.barCodeFrame = barCodeFrame;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.priceListSelector = priceListSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached from any parent. Nothing is added to a hierarchy until the caller does so
   * with getRoot().
   */
  @NonNull
  public static ProductFormatEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always uses attachToRoot false, so bind gets the layout's root even when a parent is
   * given. The parent still supplies layout params, and it receives the root through addView only
   * when attachToParent is true, which then requires parent to be non-null.
   */
  @NonNull
  public static ProductFormatEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_format_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks addFormatsframe, barCodeFrame, frame, keyboard, keyboardPopup, mainMenu, messageBox,
   * optionsPopup and priceListSelector in that order. id is rewritten before each lookup, so when
   * a check fails it still holds the failing id. Example: if optionsPopup is absent, the first
   * seven succeed and the exception names the optionsPopup id.
   */
  @NonNull
  public static ProductFormatEditorBinding bind(@NonNull View rootView) {
    int id;
    // A break anywhere inside this labeled block skips the return and reaches the throw after it.
    missingId: {
      id = R.id.addFormatsframe;
      ProductAddFormatsFrame addFormatsframe = ViewBindings.findChildViewById(rootView, id);
      if (addFormatsframe == null) {
        break missingId;
      }

      id = R.id.barCodeFrame;
      ProductBarCodeFrame barCodeFrame = ViewBindings.findChildViewById(rootView, id);
      if (barCodeFrame == null) {
        break missingId;
      }

      id = R.id.frame;
      ProductFormatFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only after the first five lookups pass. A root of another class throws
      // ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuProductFormatEditor mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      // Only reached once every lookup above has returned a view.
      return new ProductFormatEditorBinding((RelativeLayout) rootView, addFormatsframe,
          barCodeFrame, frame, keyboard, keyboardPopup, layout, mainMenu, messageBox, optionsPopup,
          priceListSelector);
    }
    // Resolves the stored id to its resource name so the message identifies the layout child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

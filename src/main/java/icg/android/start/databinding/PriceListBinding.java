/*
 * Gathers the views of the price_list layout into one object: an editor frame and a sizes frame, a
 * numeric keyboard and a keyboard popup, a family selector, a price list selector, the main menu
 * and two message boxes, along with the root itself as layout. inflate builds the tree and hands
 * it to bind, which finds every child by id in a fixed order and returns a binding only when all
 * of them are present. The fields are final, so callers can read them but cannot reassign them.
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
import icg.android.priceListEditor.MainMenuPriceListEditor;
import icg.android.priceListEditor.PriceListEditorFrame;
import icg.android.priceListEditor.PriceListEditorSizesFrame;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.start.R;

/**
 * Has no public constructor; bind is the only way to build one, and it ensures every field is set.
 */
public final class PriceListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FamilySelectorPopup familySelector;

  @NonNull
  public final PriceListEditorFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Same object as rootView, filled in by bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuPriceListEditor mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final PriceListEditorSizesFrame sizesFrame;

  private PriceListBinding(@NonNull RelativeLayout rootView,
      @NonNull FamilySelectorPopup familySelector, @NonNull PriceListEditorFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuPriceListEditor mainMenu, @NonNull MessageBox messageBox,
      @NonNull PriceListSelector priceListSelector, @NonNull PriceListEditorSizesFrame sizesFrame) {
    this.rootView = rootView;
    this.familySelector = familySelector;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.priceListSelector = priceListSelector;
    this.sizesFrame = sizesFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so the returned view is the layout root that bind
    // expects; a non-null parent only shapes its layout params. When attachToParent is true, the
    // view is added to parent afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.price_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the children in the order familySelector, frame, keyboard, keyboardPopup,
   * liteMessageBox, mainMenu, messageBox, priceListSelector, sizesFrame. Example: if only
   * sizesFrame is missing, eight lookups succeed, the ninth returns null, and the error names
   * sizesFrame.
   */
  @NonNull
  public static PriceListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.familySelector;
      FamilySelectorPopup familySelector = ViewBindings.findChildViewById(rootView, id);
      if (familySelector == null) {
        break missingId;
      }

      id = R.id.frame;
      PriceListEditorFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // Sits between lookups but is not one: id still holds R.id.keyboardPopup here, which does no
      // harm because no break can occur before id is reassigned for liteMessageBox.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuPriceListEditor mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.priceListSelector;
      PriceListSelector priceListSelector = ViewBindings.findChildViewById(rootView, id);
      if (priceListSelector == null) {
        break missingId;
      }

      id = R.id.sizesFrame;
      PriceListEditorSizesFrame sizesFrame = ViewBindings.findChildViewById(rootView, id);
      if (sizesFrame == null) {
        break missingId;
      }

      // rootView is cast twice, once as the root and once as layout, so both fields end up holding
      // the same RelativeLayout.
      return new PriceListBinding((RelativeLayout) rootView, familySelector, frame, keyboard,
          keyboardPopup, layout, liteMessageBox, mainMenu, messageBox, priceListSelector,
          sizesFrame);
    }
    // Reached only through a break; id then holds the first missing view's id, which
    // getResourceName turns into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

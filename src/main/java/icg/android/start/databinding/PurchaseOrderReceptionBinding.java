/*
 * Binds the purchase_order_reception layout to typed fields. inflate builds the tree from that
 * layout and hands the root to bind. bind checks five required children in a fixed order
 * (keyboard, keyboardPopup, mainMenu, messageBox, pendingOrdersFrame) and throws on the first one
 * absent. The root is cast to RelativeLayout and serves as both getRoot and the layout field, and
 * the private constructor only stores what bind found.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.purchaseOrderReception.PendingOrdersFrame;
import icg.android.start.R;

public final class PurchaseOrderReceptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not looked up by id: bind assigns the cast root here, so this is the very object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final PendingOrdersFrame pendingOrdersFrame;

  private PurchaseOrderReceptionBinding(@NonNull RelativeLayout rootView,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox, @NonNull PendingOrdersFrame pendingOrdersFrame) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.pendingOrdersFrame = pendingOrdersFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseOrderReceptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseOrderReceptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false in the inflater call and applied by hand below, and a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.purchase_order_reception, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseOrderReceptionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it identifies the view that was not
    // found. If messageBox is missing, for instance, pendingOrdersFrame is never searched and the
    // message names messageBox.
    missingId: {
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

      // A root of any other type throws ClassCastException here instead of the missing-view
      // exception.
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

      id = R.id.pendingOrdersFrame;
      PendingOrdersFrame pendingOrdersFrame = ViewBindings.findChildViewById(rootView, id);
      if (pendingOrdersFrame == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root is cast again for the
      // rootView field, so layout and rootView refer to one view.
      return new PurchaseOrderReceptionBinding((RelativeLayout) rootView, keyboard, keyboardPopup,
          layout, mainMenu, messageBox, pendingOrdersFrame);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Creates or wraps the R.layout.order_reception_rfid tree and exposes its RelativeLayout root plus
 * seven custom child views: frames, a main menu, a message box and an options popup. inflate
 * builds the tree and forwards it to bind. bind looks up each child by id and constructs the
 * object only once all of them are found. A missing id ends binding with an exception naming it,
 * so the public fields are never null on an existing instance.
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
import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.rfidInventory.frame_productInfo.ProductInfoFrame;
import icg.android.rfidPurchaseReception.frame_discarded.DiscardedFrame;
import icg.android.rfidPurchaseReception.frame_document.DocumentFrame;
import icg.android.rfidPurchaseReception.frame_menu.MenuFrame;
import icg.android.start.R;

public final class OrderReceptionRfidBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DiscardedFrame discardedframe;

  @NonNull
  public final DocumentFrame documentframe;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MenuFrame menuframe;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup ordersToReceivePopup;

  @NonNull
  public final ProductInfoFrame productinfoframe;

  /**
   * Callable only from bind, after every lookup has produced a view.
   */
  private OrderReceptionRfidBinding(@NonNull RelativeLayout rootView,
      @NonNull DiscardedFrame discardedframe, @NonNull DocumentFrame documentframe,
      @NonNull MainMenuBase mainMenu, @NonNull MenuFrame menuframe, @NonNull MessageBox messageBox,
      @NonNull OptionsPopup ordersToReceivePopup, @NonNull ProductInfoFrame productinfoframe) {
    this.rootView = rootView;
    this.discardedframe = discardedframe;
    this.documentframe = documentframe;
    this.mainMenu = mainMenu;
    this.menuframe = menuframe;
    this.messageBox = messageBox;
    this.ordersToReceivePopup = ordersToReceivePopup;
    this.productinfoframe = productinfoframe;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderReceptionRfidBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach. The caller must add getRoot to a container, and the
    // root's layout_ attributes are not applied as params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderReceptionRfidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only lets the inflater generate layout params; attaching is a separate
    // addView. That call needs a non-null parent whenever attachToParent is true, otherwise it
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.order_reception_rfid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderReceptionRfidBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block so the missing id can be reported.
    int id;
    missingId: {
      id = R.id.discardedframe;
      // Lookups run in the listed order. If both mainMenu and productinfoframe were absent,
      // mainMenu would be named because it is checked first.
      DiscardedFrame discardedframe = ViewBindings.findChildViewById(rootView, id);
      if (discardedframe == null) {
        break missingId;
      }

      id = R.id.documentframe;
      DocumentFrame documentframe = ViewBindings.findChildViewById(rootView, id);
      if (documentframe == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.menuframe;
      MenuFrame menuframe = ViewBindings.findChildViewById(rootView, id);
      if (menuframe == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.ordersToReceivePopup;
      OptionsPopup ordersToReceivePopup = ViewBindings.findChildViewById(rootView, id);
      if (ordersToReceivePopup == null) {
        break missingId;
      }

      id = R.id.productinfoframe;
      ProductInfoFrame productinfoframe = ViewBindings.findChildViewById(rootView, id);
      if (productinfoframe == null) {
        break missingId;
      }

      // The cast follows the lookups, so a non-RelativeLayout root holding all seven children
      // throws ClassCastException here rather than the missing-view error.
      return new OrderReceptionRfidBinding((RelativeLayout) rootView, discardedframe, documentframe,
          mainMenu, menuframe, messageBox, ordersToReceivePopup, productinfoframe);
    }
    // id is left at the lookup that broke out of the block, and getResourceName resolves it to
    // package:id/entry, for example ...:id/ordersToReceivePopup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the transfer_rfid layout to seven typed child views (five frames, a main menu and a
 * message box), so callers need no id lookups of their own. The inflate overloads inflate the
 * layout and pass its root to bind, and bind can also be called on a root inflated elsewhere. bind
 * looks up the children one by one and constructs the binding only when every lookup succeeds.
 * Otherwise it throws with the resource name of the first missing id. No separate layout field is
 * kept, so the root is reached only through getRoot.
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
import icg.android.rfidInventory.frame_productInfo.ProductInfoFrame;
import icg.android.rfidPurchaseReception.frame_discarded.DiscardedFrame;
import icg.android.rfidTransfer.frame_menu.MenuTransferFrame;
import icg.android.rfidTransfer.frame_transfer.TransferFrame;
import icg.android.rfidTransfer.frame_warehouse.TransferWarehouseFrame;
import icg.android.start.R;

public final class TransferRfidBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DiscardedFrame discardedFrame;

  @NonNull
  public final TransferFrame frame;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MenuTransferFrame menuFrame;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ProductInfoFrame productInfoFrame;

  @NonNull
  public final TransferWarehouseFrame warehouseFrame;

  private TransferRfidBinding(@NonNull RelativeLayout rootView,
      @NonNull DiscardedFrame discardedFrame, @NonNull TransferFrame frame,
      @NonNull MainMenuBase mainMenu, @NonNull MenuTransferFrame menuFrame,
      @NonNull MessageBox messageBox, @NonNull ProductInfoFrame productInfoFrame,
      @NonNull TransferWarehouseFrame warehouseFrame) {
    this.rootView = rootView;
    this.discardedFrame = discardedFrame;
    this.frame = frame;
    this.mainMenu = mainMenu;
    this.menuFrame = menuFrame;
    this.messageBox = messageBox;
    this.productInfoFrame = productInfoFrame;
    this.warehouseFrame = warehouseFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferRfidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferRfidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added explicitly
    // below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.transfer_rfid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferRfidBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of id name, so when several children are missing the
    // exception names the first in that order; for example, discardedFrame is reported before
    // warehouseFrame.
    missingId: {
      id = R.id.discardedFrame;
      DiscardedFrame discardedFrame = ViewBindings.findChildViewById(rootView, id);
      if (discardedFrame == null) {
        break missingId;
      }

      id = R.id.frame;
      TransferFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.menuFrame;
      MenuTransferFrame menuFrame = ViewBindings.findChildViewById(rootView, id);
      if (menuFrame == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.productInfoFrame;
      ProductInfoFrame productInfoFrame = ViewBindings.findChildViewById(rootView, id);
      if (productInfoFrame == null) {
        break missingId;
      }

      id = R.id.warehouseFrame;
      TransferWarehouseFrame warehouseFrame = ViewBindings.findChildViewById(rootView, id);
      if (warehouseFrame == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout; it runs only after
      // all seven lookups have succeeded.
      return new TransferRfidBinding((RelativeLayout) rootView, discardedFrame, frame, mainMenu,
          menuFrame, messageBox, productInfoFrame, warehouseFrame);
    }
    // id holds the id whose lookup returned null, because each lookup sets id just before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

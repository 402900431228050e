/*
 * Binds the purchase_return_rfid layout to typed fields. inflate builds the tree from that layout
 * and passes the root to bind. bind resolves six required children in a fixed order and throws on
 * the first one absent. Unlike the other bindings in this package, it has no layout field: the
 * root is cast to RelativeLayout only when the binding is constructed. The private constructor
 * stores what bind found, and getRoot returns that root.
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
import icg.android.rfidPurchaseReception.frame_document.DocumentFrame;
import icg.android.rfidPurchaseReturn.frame_menu.MenuReturnFrame;
import icg.android.start.R;

public final class PurchaseReturnRfidBinding implements ViewBinding {
  /**
   * The only reference to the root view in this binding, since it has no separate layout field.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names here are lower-case forms such as discardedframe and must match the ids in R.id
   * exactly.
   */
  @NonNull
  public final DiscardedFrame discardedframe;

  @NonNull
  public final DocumentFrame documentframe;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MenuReturnFrame menuframe;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ProductInfoFrame productinfoframe;

  private PurchaseReturnRfidBinding(@NonNull RelativeLayout rootView,
      @NonNull DiscardedFrame discardedframe, @NonNull DocumentFrame documentframe,
      @NonNull MainMenuBase mainMenu, @NonNull MenuReturnFrame menuframe,
      @NonNull MessageBox messageBox, @NonNull ProductInfoFrame productinfoframe) {
    this.rootView = rootView;
    this.discardedframe = discardedframe;
    this.documentframe = documentframe;
    this.mainMenu = mainMenu;
    this.menuframe = menuframe;
    this.messageBox = messageBox;
    this.productinfoframe = productinfoframe;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseReturnRfidBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseReturnRfidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added to parent afterwards,
    // which requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.purchase_return_rfid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseReturnRfidBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order discardedframe, documentframe, mainMenu, menuframe, messageBox,
    // productinfoframe, each storing its id first. If documentframe is missing, id still equals
    // R.id.documentframe at the break, so the message names it and the remaining four are never
    // searched.
    missingId: {
      id = R.id.discardedframe;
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
      MenuReturnFrame menuframe = ViewBindings.findChildViewById(rootView, id);
      if (menuframe == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.productinfoframe;
      ProductInfoFrame productinfoframe = ViewBindings.findChildViewById(rootView, id);
      if (productinfoframe == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. Because the root is first cast here, a root
      // that is not a RelativeLayout throws ClassCastException only once every child has been
      // found.
      return new PurchaseReturnRfidBinding((RelativeLayout) rootView, discardedframe, documentframe,
          mainMenu, menuframe, messageBox, productinfoframe);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the views of the sales_delivery_note_rfid layout as typed fields. Either inflate
 * overload creates the view tree and passes its root to bind. bind finds five required children by
 * id and gives them to the private constructor. There is no separate layout field; the
 * RelativeLayout root is reached only through getRoot(). A missing child stops bind with a
 * NullPointerException naming the first absent id.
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
import icg.android.rfidSalesDeliveryNote.frameSaleDeliveryNote.SalesDeliveryNoteFrame;
import icg.android.rfidSalesDeliveryNote.menuFrame.SalesDeliveryNoteMenuFrame;
import icg.android.rfidSalesDeliveryNote.separateTagFrame.SeparateTagFrame;
import icg.android.start.R;

public final class SalesDeliveryNoteRfidBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final SalesDeliveryNoteFrame saleDeliveryNoteFrame;

  @NonNull
  public final SalesDeliveryNoteMenuFrame salesDeliveryNoteMenuFrame;

  @NonNull
  public final SeparateTagFrame separateTagFrame;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private SalesDeliveryNoteRfidBinding(@NonNull RelativeLayout rootView,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull SalesDeliveryNoteFrame saleDeliveryNoteFrame,
      @NonNull SalesDeliveryNoteMenuFrame salesDeliveryNoteMenuFrame,
      @NonNull SeparateTagFrame separateTagFrame) {
    this.rootView = rootView;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.saleDeliveryNoteFrame = saleDeliveryNoteFrame;
    this.salesDeliveryNoteMenuFrame = salesDeliveryNoteMenuFrame;
    this.separateTagFrame = separateTagFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root stays detached and its layout attributes get no parent
   * to build layout params from.
   */
  @NonNull
  public static SalesDeliveryNoteRfidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; the root is added to the parent afterwards only when
   * attachToParent is true. This keeps bind working on the layout's root rather than on the
   * parent. A null parent combined with attachToParent true throws at addView.
   */
  @NonNull
  public static SalesDeliveryNoteRfidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sales_delivery_note_rfid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order mainMenu, messageBox, saleDeliveryNoteFrame,
   * salesDeliveryNoteMenuFrame, separateTagFrame. id is updated before each one, so after a break
   * it still holds the id that failed, and only that first failure is reported.
   */
  @NonNull
  public static SalesDeliveryNoteRfidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mainMenu;
      // The cast accepts a view of MainMenuBase or any subclass under this id. A view of any other
      // class throws ClassCastException.
      MainMenuBase mainMenu = (MainMenuBase) ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = (MessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.saleDeliveryNoteFrame;
      SalesDeliveryNoteFrame saleDeliveryNoteFrame = (SalesDeliveryNoteFrame) ViewBindings.findChildViewById(rootView, id);
      if (saleDeliveryNoteFrame == null) {
        break missingId;
      }

      id = R.id.salesDeliveryNoteMenuFrame;
      SalesDeliveryNoteMenuFrame salesDeliveryNoteMenuFrame = (SalesDeliveryNoteMenuFrame) ViewBindings.findChildViewById(rootView, id);
      if (salesDeliveryNoteMenuFrame == null) {
        break missingId;
      }

      id = R.id.separateTagFrame;
      SeparateTagFrame separateTagFrame = (SeparateTagFrame) ViewBindings.findChildViewById(rootView, id);
      if (separateTagFrame == null) {
        break missingId;
      }

      // This cast is the only check on the root's type, because no lookup returns the root itself.
      // A root that is not a RelativeLayout throws ClassCastException only after all five lookups
      // have succeeded.
      return new SalesDeliveryNoteRfidBinding((RelativeLayout) rootView, mainMenu, messageBox,
          saleDeliveryNoteFrame, salesDeliveryNoteMenuFrame, separateTagFrame);
    }
    // Reached only through a break. It converts the stored id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

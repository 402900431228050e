/*
 * Binds the purchase layout to typed fields for a purchase document screen. inflate builds the
 * tree from R.layout.purchase and passes its root to bind. bind looks up seventeen child views by
 * ID: a barcode floating button, header, lines and label-printing popups, a numeric keyboard and
 * its popup, a main menu, a message box and a modal background. It also finds selectors for
 * pending orders, price lists, products and sizes, a receipt grid and viewer, and a totals panel
 * and toolbar. The private constructor then stores all of them with the RelativeLayout root. A
 * binding is returned only when every lookup succeeds.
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
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.labelsPrinterPopup.ProductLabelsPrintingPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.popups.pendingOrdersSelectorFrame.PendingOrdersSelectorFrame;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.purchase.MainMenuPurchase;
import icg.android.start.R;

public final class PurchaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingButton barcodeButton;

  @NonNull
  public final HeaderPopup headerPopup;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * The field name follows its view ID R.id.labelPrintingPopup, not its type
   * ProductLabelsPrintingPopup.
   */
  @NonNull
  public final ProductLabelsPrintingPopup labelPrintingPopup;

  /**
   * layout is the root RelativeLayout itself, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinesPopup linesPopup;

  /**
   * Typed MainMenuPurchase, so the R.id.mainMenu view in this layout must be of that type or bind
   * throws ClassCastException.
   */
  @NonNull
  public final MainMenuPurchase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ModalBackground modalBackground;

  @NonNull
  public final PendingOrdersSelectorFrame pendingOrdersSelectorFrame;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final ProductSelector productSelector;

  /**
   * The field name matches its view ID R.id.receipGrid exactly.
   */
  @NonNull
  public final ReceiptGrid receipGrid;

  @NonNull
  public final ReceiptViewer receiptViewer;

  @NonNull
  public final SizeSelector sizeSelector;

  @NonNull
  public final TotalAmountPanel totalAmountPanel;

  @NonNull
  public final TotalToolbar totalToolbar;

  /**
   * Private; bind is the only caller. The parameters after rootView follow the field names in
   * alphabetical order, and rootView and layout receive the same object.
   */
  private PurchaseBinding(@NonNull RelativeLayout rootView, @NonNull FloatingButton barcodeButton,
      @NonNull HeaderPopup headerPopup, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup,
      @NonNull ProductLabelsPrintingPopup labelPrintingPopup, @NonNull RelativeLayout layout,
      @NonNull LinesPopup linesPopup, @NonNull MainMenuPurchase mainMenu,
      @NonNull MessageBox messageBox, @NonNull ModalBackground modalBackground,
      @NonNull PendingOrdersSelectorFrame pendingOrdersSelectorFrame,
      @NonNull PriceListSelector priceListSelector, @NonNull ProductSelector productSelector,
      @NonNull ReceiptGrid receipGrid, @NonNull ReceiptViewer receiptViewer,
      @NonNull SizeSelector sizeSelector, @NonNull TotalAmountPanel totalAmountPanel,
      @NonNull TotalToolbar totalToolbar) {
    this.rootView = rootView;
    this.barcodeButton = barcodeButton;
    this.headerPopup = headerPopup;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.labelPrintingPopup = labelPrintingPopup;
    this.layout = layout;
    this.linesPopup = linesPopup;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.modalBackground = modalBackground;
    this.pendingOrdersSelectorFrame = pendingOrdersSelectorFrame;
    this.priceListSelector = priceListSelector;
    this.productSelector = productSelector;
    this.receipGrid = receipGrid;
    this.receiptViewer = receiptViewer;
    this.sizeSelector = sizeSelector;
    this.totalAmountPanel = totalAmountPanel;
    this.totalToolbar = totalToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into LayoutParams and the
    // root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build LayoutParams; attaching is always false here
    // and handled by addView below.
    View root = inflater.inflate(R.layout.purchase, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true; a null parent then throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported in the exception.
    int id;
    missingId: {
      id = R.id.barcodeButton;
      // findChildViewById searches below rootView, not the root itself; a view under this ID of a
      // type other than FloatingButton makes the cast throw ClassCastException.
      FloatingButton barcodeButton = (FloatingButton) ViewBindings.findChildViewById(rootView, id);
      if (barcodeButton == null) {
        break missingId;
      }

      id = R.id.headerPopup;
      HeaderPopup headerPopup = (HeaderPopup) ViewBindings.findChildViewById(rootView, id);
      if (headerPopup == null) {
        break missingId;
      }

      id = R.id.keyboard;
      NumericKeyboard keyboard = (NumericKeyboard) ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = (KeyboardPopup) ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      id = R.id.labelPrintingPopup;
      ProductLabelsPrintingPopup labelPrintingPopup = (ProductLabelsPrintingPopup) ViewBindings.findChildViewById(rootView, id);
      if (labelPrintingPopup == null) {
        break missingId;
      }

      // Not a lookup: the root itself is cast, so a root that is not a RelativeLayout fails here
      // with ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.linesPopup;
      LinesPopup linesPopup = (LinesPopup) ViewBindings.findChildViewById(rootView, id);
      if (linesPopup == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuPurchase mainMenu = (MainMenuPurchase) ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = (MessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.modalBackground;
      // Each later lookup runs only if every earlier one succeeded, so views after a missing one
      // are never searched.
      ModalBackground modalBackground = (ModalBackground) ViewBindings.findChildViewById(rootView, id);
      if (modalBackground == null) {
        break missingId;
      }

      id = R.id.pendingOrdersSelectorFrame;
      PendingOrdersSelectorFrame pendingOrdersSelectorFrame = (PendingOrdersSelectorFrame) ViewBindings.findChildViewById(rootView, id);
      if (pendingOrdersSelectorFrame == null) {
        break missingId;
      }

      id = R.id.priceListSelector;
      PriceListSelector priceListSelector = (PriceListSelector) ViewBindings.findChildViewById(rootView, id);
      if (priceListSelector == null) {
        break missingId;
      }

      id = R.id.productSelector;
      ProductSelector productSelector = (ProductSelector) ViewBindings.findChildViewById(rootView, id);
      if (productSelector == null) {
        break missingId;
      }

      id = R.id.receipGrid;
      // The cast requires the R.id.receipGrid view to be a ReceiptGrid; a view of another type
      // throws ClassCastException instead of reaching the null check.
      ReceiptGrid receipGrid = (ReceiptGrid) ViewBindings.findChildViewById(rootView, id);
      if (receipGrid == null) {
        break missingId;
      }

      id = R.id.receiptViewer;
      ReceiptViewer receiptViewer = (ReceiptViewer) ViewBindings.findChildViewById(rootView, id);
      if (receiptViewer == null) {
        break missingId;
      }

      id = R.id.sizeSelector;
      SizeSelector sizeSelector = (SizeSelector) ViewBindings.findChildViewById(rootView, id);
      if (sizeSelector == null) {
        break missingId;
      }

      id = R.id.totalAmountPanel;
      TotalAmountPanel totalAmountPanel = (TotalAmountPanel) ViewBindings.findChildViewById(rootView, id);
      if (totalAmountPanel == null) {
        break missingId;
      }

      id = R.id.totalToolbar;
      TotalToolbar totalToolbar = (TotalToolbar) ViewBindings.findChildViewById(rootView, id);
      if (totalToolbar == null) {
        break missingId;
      }

      // rootView is cast again for the root field, giving the same object already stored as
      // layout.
      return new PurchaseBinding((RelativeLayout) rootView, barcodeButton, headerPopup, keyboard,
          keyboardPopup, labelPrintingPopup, layout, linesPopup, mainMenu, messageBox,
          modalBackground, pendingOrdersSelectorFrame, priceListSelector, productSelector,
          receipGrid, receiptViewer, sizeSelector, totalAmountPanel, totalToolbar);
    }
    // Each step assigns id before searching, so id names the first missing view: if barcodeButton
    // and headerPopup are found but keyboard is not, id equals R.id.keyboard, and getResourceName
    // gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

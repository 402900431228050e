/*
 * Holds typed references to the views of the hioscale layout: a root RelativeLayout and seventeen
 * child views looked up by id, including the popups, keyboard, selectors, receipt viewer, scale
 * display and seller viewer. Either inflate overload inflates R.layout.hioscale and passes the new
 * root to bind, which looks up each child in a fixed order and builds the binding only once every
 * one has been found. The root is exposed twice, through getRoot and through the layout field. A
 * missing child stops construction with a NullPointerException naming the first absent id.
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
import icg.android.document.MainMenuDocument;
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productSelector.ScaleProductSelector;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.hioScale.SellerViewer;
import icg.android.lite.LiteMessageBox;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.android.start.R;

/**
 * Instances come only from bind, because the constructor is private, and every field is final, so
 * the references stay fixed for the life of the binding.
 */
public final class HioscaleBinding implements ViewBinding {
  /**
   * The root this binding was built from, returned by getRoot; it is the same object as the public
   * layout field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomerInfoPopup customerInfoPopup;

  @NonNull
  public final DiscountReasonsPopup discountReasonsPopup;

  @NonNull
  public final HeaderPopup headerPopup;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not found by id: bind assigns it the root itself cast to RelativeLayout, so this field and
   * getRoot refer to the same view.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinesPopup linesPopup;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuDocument mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ModalBackground modalBackground;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final ScaleProductSelector productSelector;

  @NonNull
  public final ReceiptViewer receiptViewer;

  @NonNull
  public final ReferenceSelector referenceSelector;

  @NonNull
  public final ReturnReasonsPopup returnReasonsPopup;

  @NonNull
  public final ScaleDisplay scaleDisplay;

  @NonNull
  public final SellerViewer sellerViewer;

  private HioscaleBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomerInfoPopup customerInfoPopup, @NonNull DiscountReasonsPopup discountReasonsPopup,
      @NonNull HeaderPopup headerPopup, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull LinesPopup linesPopup, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuDocument mainMenu, @NonNull MessageBox messageBox,
      @NonNull ModalBackground modalBackground, @NonNull PriceListSelector priceListSelector,
      @NonNull ScaleProductSelector productSelector, @NonNull ReceiptViewer receiptViewer,
      @NonNull ReferenceSelector referenceSelector, @NonNull ReturnReasonsPopup returnReasonsPopup,
      @NonNull ScaleDisplay scaleDisplay, @NonNull SellerViewer sellerViewer) {
    this.rootView = rootView;
    this.customerInfoPopup = customerInfoPopup;
    this.discountReasonsPopup = discountReasonsPopup;
    this.headerPopup = headerPopup;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.linesPopup = linesPopup;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.modalBackground = modalBackground;
    this.priceListSelector = priceListSelector;
    this.productSelector = productSelector;
    this.receiptViewer = receiptViewer;
    this.referenceSelector = referenceSelector;
    this.returnReasonsPopup = returnReasonsPopup;
    this.scaleDisplay = scaleDisplay;
    this.sellerViewer = sellerViewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because with true LayoutInflater returns the
    // parent rather than the inflated root, and bind needs the layout's own root. Passing parent
    // still lets the root's layout params be built from it.
    View root = inflater.inflate(R.layout.hioscale, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated tree whose root is a RelativeLayout, for example one set by
   * setContentView. It throws NullPointerException for the first required child not found, or
   * ClassCastException if the root or a found view has another type.
   */
  @NonNull
  public static HioscaleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break out of this labeled block leaves id
    // holding the id that failed. For example, if the keyboard is absent, the three earlier
    // lookups succeed, id ends as R.id.keyboard, and the error names that resource.
    missingId: {
      id = R.id.customerInfoPopup;
      // findChildViewById searches the root's children and their descendants and returns null when
      // nothing matches. The result is cast to the declared type on assignment, so a view with the
      // right id but the wrong class fails here with ClassCastException, not null.
      CustomerInfoPopup customerInfoPopup = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoPopup == null) {
        break missingId;
      }

      id = R.id.discountReasonsPopup;
      DiscountReasonsPopup discountReasonsPopup = ViewBindings.findChildViewById(rootView, id);
      if (discountReasonsPopup == null) {
        break missingId;
      }

      id = R.id.headerPopup;
      HeaderPopup headerPopup = ViewBindings.findChildViewById(rootView, id);
      if (headerPopup == null) {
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

      // The root itself, taken without an id lookup, so this step cannot reach the missing-id
      // path.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.linesPopup;
      LinesPopup linesPopup = ViewBindings.findChildViewById(rootView, id);
      if (linesPopup == null) {
        break missingId;
      }

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuDocument mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.priceListSelector;
      PriceListSelector priceListSelector = ViewBindings.findChildViewById(rootView, id);
      if (priceListSelector == null) {
        break missingId;
      }

      id = R.id.productSelector;
      ScaleProductSelector productSelector = ViewBindings.findChildViewById(rootView, id);
      if (productSelector == null) {
        break missingId;
      }

      id = R.id.receiptViewer;
      ReceiptViewer receiptViewer = ViewBindings.findChildViewById(rootView, id);
      if (receiptViewer == null) {
        break missingId;
      }

      id = R.id.referenceSelector;
      ReferenceSelector referenceSelector = ViewBindings.findChildViewById(rootView, id);
      if (referenceSelector == null) {
        break missingId;
      }

      id = R.id.returnReasonsPopup;
      ReturnReasonsPopup returnReasonsPopup = ViewBindings.findChildViewById(rootView, id);
      if (returnReasonsPopup == null) {
        break missingId;
      }

      id = R.id.scaleDisplay;
      ScaleDisplay scaleDisplay = ViewBindings.findChildViewById(rootView, id);
      if (scaleDisplay == null) {
        break missingId;
      }

      id = R.id.sellerViewer;
      SellerViewer sellerViewer = ViewBindings.findChildViewById(rootView, id);
      if (sellerViewer == null) {
        break missingId;
      }

      return new HioscaleBinding((RelativeLayout) rootView, customerInfoPopup,
          discountReasonsPopup, headerPopup, keyboard, keyboardPopup, layout, linesPopup,
          liteMessageBox, mainMenu, messageBox, modalBackground, priceListSelector,
          productSelector, receiptViewer, referenceSelector, returnReasonsPopup, scaleDisplay,
          sellerViewer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

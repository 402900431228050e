/*
 * Exposes the views of the scale_document layout as typed fields. The inflate overloads create the
 * view tree, and bind looks up six required children by id, then passes them to the private
 * constructor. The RelativeLayout root is kept as rootView and exposed again as layout. Any
 * missing child makes bind throw a NullPointerException naming the first absent id, so no field of
 * a returned binding is null.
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
import icg.android.document.MainMenuDocument;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.android.start.R;

public final class ScaleDocumentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Set from the root by a cast rather than a lookup, so it always equals getRoot() and cannot be
   * reported as missing.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuDocument mainMenu;

  @NonNull
  public final ProductSelector productSelector;

  @NonNull
  public final ReceiptViewer receiptViewer;

  @NonNull
  public final ScaleDisplay scaleDisplay;

  /**
   * The constructor is private, so instances come only from bind, once each view has been checked.
   */
  private ScaleDocumentBinding(@NonNull RelativeLayout rootView, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuDocument mainMenu, @NonNull ProductSelector productSelector,
      @NonNull ReceiptViewer receiptViewer, @NonNull ScaleDisplay scaleDisplay) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.productSelector = productSelector;
    this.receiptViewer = receiptViewer;
    this.scaleDisplay = scaleDisplay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root is returned detached and gets no layout
   * params from a parent.
   */
  @NonNull
  public static ScaleDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is fixed to false so that bind gets the layout root and not the parent.
   * Attachment happens afterwards through addView, which throws a NullPointerException if
   * attachToParent is true and parent is null.
   */
  @NonNull
  public static ScaleDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scale_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is keyboard, keyboardPopup, mainMenu, productSelector, receiptViewer,
   * scaleDisplay, with id set before each. For example, if receiptViewer is missing, the first
   * four lookups pass, the fifth breaks out, and the exception names receiptViewer even if
   * scaleDisplay is also missing.
   */
  @NonNull
  public static ScaleDocumentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // A cast, not a lookup. It never breaks out of the block, but a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuDocument mainMenu = (MainMenuDocument) ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.productSelector;
      ProductSelector productSelector = (ProductSelector) ViewBindings.findChildViewById(rootView, id);
      if (productSelector == null) {
        break missingId;
      }

      id = R.id.receiptViewer;
      ReceiptViewer receiptViewer = (ReceiptViewer) ViewBindings.findChildViewById(rootView, id);
      if (receiptViewer == null) {
        break missingId;
      }

      id = R.id.scaleDisplay;
      ScaleDisplay scaleDisplay = (ScaleDisplay) ViewBindings.findChildViewById(rootView, id);
      if (scaleDisplay == null) {
        break missingId;
      }

      // Reached only after all six lookups found a view. The root is cast again for the rootView
      // argument.
      return new ScaleDocumentBinding((RelativeLayout) rootView, keyboard, keyboardPopup, layout,
          mainMenu, productSelector, receiptViewer, scaleDisplay);
    }
    // Runs only after a break. getResourceName turns the stored id into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

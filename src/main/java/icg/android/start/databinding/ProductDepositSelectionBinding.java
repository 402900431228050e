/*
 * Binds the product_deposit_selection layout to final typed fields: seven child views found by ID,
 * plus the root exposed as layout. inflate builds the tree and forwards its root to bind. bind
 * verifies every required ID in order and constructs the binding only if all are present;
 * otherwise it throws, naming the first missing one.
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
import icg.android.productDepositSelection.ProductDepositSelectionFrame;
import icg.android.productDepositSelection.controls.SelectedLinePopup;
import icg.android.productDepositSelection.receipt.ProductDepositReceipt;
import icg.android.start.R;

public final class ProductDepositSelectionBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object is also stored in layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProductDepositSelectionFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Filled with the root cast to RelativeLayout rather than a looked-up child, so layout ==
   * getRoot().
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ProductDepositReceipt receiptViewer;

  @NonNull
  public final SelectedLinePopup selectedLinePopup;

  /**
   * Private with no checks of its own; bind reaches it only once all seven lookups are non-null.
   */
  private ProductDepositSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ProductDepositSelectionFrame frame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull ProductDepositReceipt receiptViewer, @NonNull SelectedLinePopup selectedLinePopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.receiptViewer = receiptViewer;
    this.selectedLinePopup = selectedLinePopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductDepositSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductDepositSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root that bind expects.
    // Attaching happens through addView, so a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.product_deposit_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductDepositSelectionBinding bind(@NonNull View rootView) {
    // Outlives the block so that, after a break, it still holds the ID whose lookup returned null.
    int id;
    // For example, if frame and keyboard are found but keyboardPopup is not, the break leaves id
    // as R.id.keyboardPopup, and mainMenu onward are not searched.
    missingId: {
      id = R.id.frame;
      ProductDepositSelectionFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // No lookup and no id update here; a root of another type throws ClassCastException at this
      // cast.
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

      id = R.id.receiptViewer;
      ProductDepositReceipt receiptViewer = ViewBindings.findChildViewById(rootView, id);
      if (receiptViewer == null) {
        break missingId;
      }

      id = R.id.selectedLinePopup;
      SelectedLinePopup selectedLinePopup = ViewBindings.findChildViewById(rootView, id);
      if (selectedLinePopup == null) {
        break missingId;
      }

      return new ProductDepositSelectionBinding((RelativeLayout) rootView, frame, keyboard,
          keyboardPopup, layout, mainMenu, messageBox, receiptViewer, selectedLinePopup);
    }
    // Turns the numeric ID into its "package:id/name" resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the purchase_by_size layout to typed fields. inflate builds the view tree and passes its
 * root to bind. bind finds the sizes grid frame, numeric keyboard, keyboard popup, main menu and
 * message box by ID and hands them to the private constructor with the RelativeLayout root. bind
 * throws a NullPointerException naming the first missing ID rather than returning a partly filled
 * binding.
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
import icg.android.purchaseBySize.SizesGridFrame;
import icg.android.start.R;

public final class PurchaseBySizeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SizesGridFrame gridFrame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * layout is the root RelativeLayout itself, not a separate child view.
   */
  @NonNull
  public final RelativeLayout layout;

  /**
   * Typed MainMenuBase, so the R.id.mainMenu view must be of that type or a subtype.
   */
  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Private; only bind creates instances, passing the root as both rootView and layout.
   */
  private PurchaseBySizeBinding(@NonNull RelativeLayout rootView,
      @NonNull SizesGridFrame gridFrame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.gridFrame = gridFrame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseBySizeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied and the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseBySizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only shapes LayoutParams, and addView below attaches
    // when asked.
    View root = inflater.inflate(R.layout.purchase_by_size, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseBySizeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported in the exception.
    int id;
    missingId: {
      id = R.id.gridFrame;
      // The lookup searches below rootView; a view under R.id.gridFrame that is not a
      // SizesGridFrame makes the cast throw ClassCastException.
      SizesGridFrame gridFrame = (SizesGridFrame) ViewBindings.findChildViewById(rootView, id);
      if (gridFrame == null) {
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

      // The root itself is cast here, so a non-RelativeLayout root throws ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = (MainMenuBase) ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = (MessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new PurchaseBySizeBinding((RelativeLayout) rootView, gridFrame, keyboard, keyboardPopup,
          layout, mainMenu, messageBox);
    }
    // id holds the first ID not found: if gridFrame and keyboard are found but keyboardPopup is
    // not, id equals R.id.keyboardPopup here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

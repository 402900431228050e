/*
 * Binds the serial number screen: a frame, a numeric keyboard with its popup, a main menu, a
 * message box and two product popups, one for batches and one for serial numbers, under a
 * RelativeLayout root. The inflate methods build the view from R.layout.serial_number and hand it
 * to bind, which finds the seven children by ID in field order and constructs the instance only
 * when all are present. A missing child stops the search and raises a NullPointerException
 * carrying that child's resource name.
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
import icg.android.popups.productBatch.ProductBatchPopup;
import icg.android.popups.productSerialNumber.ProductSerialNumberPopup;
import icg.android.serialNumber.MainMenuSerialNumber;
import icg.android.serialNumber.SerialNumberFrame;
import icg.android.start.R;

public final class SerialNumberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SerialNumberFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not a child found by ID: bind assigns the root view itself, so this is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuSerialNumber mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ProductBatchPopup productBatchPopup;

  @NonNull
  public final ProductSerialNumberPopup productSerialNumberPopup;

  /**
   * Private, so the only route to an instance is bind, which has checked all seven children for
   * null first.
   */
  private SerialNumberBinding(@NonNull RelativeLayout rootView, @NonNull SerialNumberFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuSerialNumber mainMenu,
      @NonNull MessageBox messageBox, @NonNull ProductBatchPopup productBatchPopup,
      @NonNull ProductSerialNumberPopup productSerialNumberPopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.productBatchPopup = productBatchPopup;
    this.productSerialNumberPopup = productSerialNumberPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no container-specific layout params and is not
   * attached anywhere.
   */
  @NonNull
  public static SerialNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with false so layout params fit that parent; adding the
   * view to it happens only when attachToParent is true.
   */
  @NonNull
  public static SerialNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.serial_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SerialNumberBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; after a break it identifies the absent view for the message
    // below.
    int id;
    missingId: {
      id = R.id.frame;
      SerialNumberFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // The root is cast instead of looked up, because findChildViewById searches only
      // descendants; a non-RelativeLayout root throws ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuSerialNumber mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.productBatchPopup;
      ProductBatchPopup productBatchPopup = ViewBindings.findChildViewById(rootView, id);
      if (productBatchPopup == null) {
        break missingId;
      }

      id = R.id.productSerialNumberPopup;
      ProductSerialNumberPopup productSerialNumberPopup = ViewBindings.findChildViewById(rootView, id);
      if (productSerialNumberPopup == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter; both casts see the same object, so
      // rootView and layout end up identical.
      return new SerialNumberBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup,
          layout, mainMenu, messageBox, productBatchPopup, productSerialNumberPopup);
    }
    // Example: if frame, keyboard and keyboardPopup are found but mainMenu is not, id is
    // R.id.mainMenu and the message names mainMenu; messageBox and both popups are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

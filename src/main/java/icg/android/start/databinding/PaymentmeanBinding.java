/*
 * Binds the payment-mean screen. inflate loads the layout, bind finds each child control by id,
 * and the resulting holder exposes them as final fields for the activity to wire up. Every child
 * is required, and a missing one stops binding with an exception that names it. The root
 * RelativeLayout is exposed twice, through getRoot() and through the layout field.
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
import icg.android.lite.LiteMessageBox;
import icg.android.paymentMean.ExistingPaymentMeansPopup;
import icg.android.paymentMean.MainMenuPaymentMean;
import icg.android.paymentMean.PaymentMeanFileFrame;
import icg.android.start.R;

public final class PaymentmeanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExistingPaymentMeansPopup existingPopup;

  @NonNull
  public final PaymentMeanFileFrame fileFrame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Same object as rootView; bind fills it from the root itself rather than from a child id
   * lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuPaymentMean mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private PaymentmeanBinding(@NonNull RelativeLayout rootView,
      @NonNull ExistingPaymentMeansPopup existingPopup, @NonNull PaymentMeanFileFrame fileFrame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuPaymentMean mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.existingPopup = existingPopup;
    this.fileFrame = fileFrame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentmeanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentmeanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets the parent supply layout params without adding the view; the add is
    // done below so that bind always receives the inflated root. A null parent with attachToParent
    // true throws on addView.
    View root = inflater.inflate(R.layout.paymentmean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentmeanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in a fixed order and id is updated before each one, so when a lookup fails the
    // break leaves id at the first missing view, and later views are not searched.
    missingId: {
      id = R.id.existingPopup;
      ExistingPaymentMeansPopup existingPopup = ViewBindings.findChildViewById(rootView, id);
      if (existingPopup == null) {
        break missingId;
      }

      id = R.id.fileFrame;
      PaymentMeanFileFrame fileFrame = ViewBindings.findChildViewById(rootView, id);
      if (fileFrame == null) {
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

      // No lookup here: the layout field is the root itself, so this cast, like the one below,
      // throws ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuPaymentMean mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new PaymentmeanBinding((RelativeLayout) rootView, existingPopup, fileFrame, keyboard,
          keyboardPopup, layout, liteMessageBox, mainMenu, messageBox);
    }
    // For example, if mainMenu is absent, id is R.id.mainMenu here and the message ends with its
    // full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

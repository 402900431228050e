/*
 * Binds the payment_app_layout tree to typed fields for its amount, signature and tip frames,
 * numeric keyboard, keyboard popup, gateway main menu and message box. The inflate overloads
 * create the tree and call bind, which resolves the seven children in a fixed order and builds the
 * binding, or throws naming the first absent id. The root must be a RelativeLayout, since bind
 * casts it when building the result, and it is reachable only through getRoot.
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
import icg.android.gatewayPayment.FrameAmount;
import icg.android.gatewayPayment.FrameSignature;
import icg.android.gatewayPayment.FrameTip;
import icg.android.gatewayPayment.MainMenuGateway;
import icg.android.start.R;

public final class PaymentAppLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameAmount frameAmount;

  @NonNull
  public final FrameSignature frameSignature;

  @NonNull
  public final FrameTip frameTip;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Found under the id mainMenu, but here the view must be a MainMenuGateway; a different class
   * under that id fails the typed assignment in bind.
   */
  @NonNull
  public final MainMenuGateway mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Called only from bind once all seven views are found.
   */
  private PaymentAppLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameAmount frameAmount, @NonNull FrameSignature frameSignature,
      @NonNull FrameTip frameTip, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull MainMenuGateway mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frameAmount = frameAmount;
    this.frameSignature = frameSignature;
    this.frameTip = frameTip;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentAppLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentAppLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so a given parent only shapes the layout params; addView below attaches it
    // when asked.
    View root = inflater.inflate(R.layout.payment_app_layout, parent, false);
    // Requires a non-null parent when true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentAppLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.frameAmount;
      FrameAmount frameAmount = ViewBindings.findChildViewById(rootView, id);
      if (frameAmount == null) {
        break missingId;
      }

      id = R.id.frameSignature;
      FrameSignature frameSignature = ViewBindings.findChildViewById(rootView, id);
      if (frameSignature == null) {
        break missingId;
      }

      id = R.id.frameTip;
      FrameTip frameTip = ViewBindings.findChildViewById(rootView, id);
      if (frameTip == null) {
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

      id = R.id.mainMenu;
      MainMenuGateway mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups, so a root of another class with every
      // child present throws ClassCastException instead of the missing-view error.
      return new PaymentAppLayoutBinding((RelativeLayout) rootView, frameAmount, frameSignature,
          frameTip, keyboard, keyboardPopup, mainMenu, messageBox);
    }
    // Example: with frameAmount and frameSignature present but frameTip absent, id is
    // R.id.frameTip at the break, and getResourceName turns it into the full name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

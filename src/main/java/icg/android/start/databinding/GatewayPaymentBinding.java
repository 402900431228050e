/*
 * Gives typed access to the views of the gateway_payment layout: fifteen child views found by id,
 * plus the RelativeLayout root, which is exposed both through getRoot() and through the layout
 * field. Callers either go through one of the two inflate overloads, both of which end in bind, or
 * pass an already inflated root straight to bind. bind looks up each child in a fixed order and
 * builds the object only when every lookup succeeds. The first missing id stops the lookups and
 * raises an exception that names that resource.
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
import icg.android.gatewayPayment.FrameCardNumber;
import icg.android.gatewayPayment.FrameCountrySelector;
import icg.android.gatewayPayment.FrameDCC;
import icg.android.gatewayPayment.FrameDeferPayment;
import icg.android.gatewayPayment.FrameEmpty;
import icg.android.gatewayPayment.FramePayment;
import icg.android.gatewayPayment.FrameScanQRCode;
import icg.android.gatewayPayment.FrameSignature;
import icg.android.gatewayPayment.FrameSpecialPaymentMethodSelector;
import icg.android.gatewayPayment.FrameTip;
import icg.android.gatewayPayment.MainMenuGateway;
import icg.android.start.R;

public final class GatewayPaymentBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot(). It is the same object as the public layout field,
   * because bind passes the one cast root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameAmount frameAmount;

  @NonNull
  public final FrameCardNumber frameCardNumber;

  @NonNull
  public final FrameCountrySelector frameCountrySelector;

  @NonNull
  public final FrameDCC frameDCC;

  @NonNull
  public final FrameDeferPayment frameDeferPayment;

  @NonNull
  public final FramePayment framePayment;

  /**
   * framePrint is declared as FrameEmpty, so the view under R.id.framePrint must be a FrameEmpty
   * or a subclass of it; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameEmpty framePrint;

  @NonNull
  public final FrameScanQRCode frameScanQRCode;

  @NonNull
  public final FrameSignature frameSignature;

  @NonNull
  public final FrameTip frameTip;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuGateway mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final FrameSpecialPaymentMethodSelector specialPaymentMethodsSelector;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private GatewayPaymentBinding(@NonNull RelativeLayout rootView, @NonNull FrameAmount frameAmount,
      @NonNull FrameCardNumber frameCardNumber, @NonNull FrameCountrySelector frameCountrySelector,
      @NonNull FrameDCC frameDCC, @NonNull FrameDeferPayment frameDeferPayment,
      @NonNull FramePayment framePayment, @NonNull FrameEmpty framePrint,
      @NonNull FrameScanQRCode frameScanQRCode, @NonNull FrameSignature frameSignature,
      @NonNull FrameTip frameTip, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuGateway mainMenu, @NonNull MessageBox messageBox,
      @NonNull FrameSpecialPaymentMethodSelector specialPaymentMethodsSelector) {
    this.rootView = rootView;
    this.frameAmount = frameAmount;
    this.frameCardNumber = frameCardNumber;
    this.frameCountrySelector = frameCountrySelector;
    this.frameDCC = frameDCC;
    this.frameDeferPayment = frameDeferPayment;
    this.framePayment = framePayment;
    this.framePrint = framePrint;
    this.frameScanQRCode = frameScanQRCode;
    this.frameSignature = frameSignature;
    this.frameTip = frameTip;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.specialPaymentMethodsSelector = specialPaymentMethodsSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until it is added
   * somewhere.
   */
  @NonNull
  public static GatewayPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static GatewayPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so the returned View is the layout root that bind
    // expects rather than the parent. A non-null parent still lets the inflater build layout
    // params for the root that suit that parent's type.
    View root = inflater.inflate(R.layout.gateway_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GatewayPaymentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    // id is written before each lookup, so an early exit leaves it holding the id that failed. For
    // example, if frameDCC is absent, the three earlier lookups succeed, id equals R.id.frameDCC,
    // and the eleven later views are never searched.
    missingId: {
      id = R.id.frameAmount;
      // findChildViewById returns null when no descendant carries the id. The result takes its
      // type from the variable, so a view of a different class throws ClassCastException here
      // instead of reaching the null check.
      FrameAmount frameAmount = ViewBindings.findChildViewById(rootView, id);
      if (frameAmount == null) {
        break missingId;
      }

      id = R.id.frameCardNumber;
      FrameCardNumber frameCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (frameCardNumber == null) {
        break missingId;
      }

      id = R.id.frameCountrySelector;
      FrameCountrySelector frameCountrySelector = ViewBindings.findChildViewById(rootView, id);
      if (frameCountrySelector == null) {
        break missingId;
      }

      id = R.id.frameDCC;
      FrameDCC frameDCC = ViewBindings.findChildViewById(rootView, id);
      if (frameDCC == null) {
        break missingId;
      }

      id = R.id.frameDeferPayment;
      FrameDeferPayment frameDeferPayment = ViewBindings.findChildViewById(rootView, id);
      if (frameDeferPayment == null) {
        break missingId;
      }

      id = R.id.framePayment;
      FramePayment framePayment = ViewBindings.findChildViewById(rootView, id);
      if (framePayment == null) {
        break missingId;
      }

      id = R.id.framePrint;
      FrameEmpty framePrint = ViewBindings.findChildViewById(rootView, id);
      if (framePrint == null) {
        break missingId;
      }

      id = R.id.frameScanQRCode;
      FrameScanQRCode frameScanQRCode = ViewBindings.findChildViewById(rootView, id);
      if (frameScanQRCode == null) {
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

      // layout is the root itself, not a looked-up child. The cast throws ClassCastException if
      // the root is not a RelativeLayout, and that can happen only after the twelve earlier
      // lookups have passed.
      RelativeLayout layout = (RelativeLayout) rootView;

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

      id = R.id.specialPaymentMethodsSelector;
      FrameSpecialPaymentMethodSelector specialPaymentMethodsSelector = ViewBindings.findChildViewById(rootView, id);
      if (specialPaymentMethodsSelector == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have found a view.
      return new GatewayPaymentBinding((RelativeLayout) rootView, frameAmount, frameCardNumber,
          frameCountrySelector, frameDCC, frameDeferPayment, framePayment, framePrint,
          frameScanQRCode, frameSignature, frameTip, keyboard, keyboardPopup, layout, mainMenu,
          messageBox, specialPaymentMethodsSelector);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // points at the missing layout entry by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of building a partial binding, means no @NonNull field can hold null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

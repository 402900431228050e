/*
 * Binds the gateway_config screen, a RelativeLayout holding several payment gateway frames
 * together with shared controls: a title, main menu, numeric keyboard, keyboard popup, options
 * popup and message box. inflate() builds the whole tree from the resource and hands the root to
 * bind(), which resolves fourteen children by ID and returns a single immutable holder. bind()
 * requires every gateway frame to be present in the tree at once. A caller therefore gets
 * references to all of them from the same binding, and no field is null once bind() returns.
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
import icg.android.gatewayConfig.FrameBACCredomatic;
import icg.android.gatewayConfig.FrameExternalPaymentApp;
import icg.android.gatewayConfig.FrameMerchantWarehouse;
import icg.android.gatewayConfig.FrameNABVelocity;
import icg.android.gatewayConfig.FrameNABVelocityEMV;
import icg.android.gatewayConfig.FramePax;
import icg.android.gatewayConfig.FrameServired;
import icg.android.gatewayConfig.FrameTitle;
import icg.android.gatewayConfig.FrameUSAEPay;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class GatewayConfigBinding implements ViewBinding {
  /**
   * Top-level view of the inflated tree, returned by getRoot(); the layout field below refers to
   * this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameBACCredomatic bacCredomatic;

  @NonNull
  public final FrameExternalPaymentApp externalPaymentApp;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not looked up by ID: bind() sets it by casting the root, so it is the same RelativeLayout as
   * rootView.
   */
  @NonNull
  public final RelativeLayout layout;

  /**
   * Typed as the base menu class, so the lookup accepts any subclass the layout declares under the
   * mainMenu ID.
   */
  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final FrameMerchantWarehouse merchantWare;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final FrameNABVelocity nabVelocity;

  @NonNull
  public final FrameNABVelocityEMV nabVelocityEMV;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final FramePax pax;

  @NonNull
  public final FrameServired servired;

  @NonNull
  public final FrameTitle title;

  @NonNull
  public final FrameUSAEPay usaEPay;

  private GatewayConfigBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameBACCredomatic bacCredomatic,
      @NonNull FrameExternalPaymentApp externalPaymentApp, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull FrameMerchantWarehouse merchantWare,
      @NonNull MessageBox messageBox, @NonNull FrameNABVelocity nabVelocity,
      @NonNull FrameNABVelocityEMV nabVelocityEMV, @NonNull OptionsPopup optionsPopup,
      @NonNull FramePax pax, @NonNull FrameServired servired, @NonNull FrameTitle title,
      @NonNull FrameUSAEPay usaEPay) {
    this.rootView = rootView;
    this.bacCredomatic = bacCredomatic;
    this.externalPaymentApp = externalPaymentApp;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.merchantWare = merchantWare;
    this.messageBox = messageBox;
    this.nabVelocity = nabVelocity;
    this.nabVelocityEMV = nabVelocityEMV;
    this.optionsPopup = optionsPopup;
    this.pax = pax;
    this.servired = servired;
    this.title = title;
    this.usaEPay = usaEPay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GatewayConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GatewayConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root layout parameters suited to parent
    // without adding it; addView below attaches it only on request, and a true flag with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.gateway_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GatewayConfigBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below stores its ID in id before searching, so when a check breaks out of the
    // labelled block the error path knows which one failed. The order is fixed: if both pax and
    // title are missing, pax is reported because it is searched first.
    missingId: {
      id = R.id.bacCredomatic;
      FrameBACCredomatic bacCredomatic = ViewBindings.findChildViewById(rootView, id);
      if (bacCredomatic == null) {
        break missingId;
      }

      id = R.id.externalPaymentApp;
      FrameExternalPaymentApp externalPaymentApp = ViewBindings.findChildViewById(rootView, id);
      if (externalPaymentApp == null) {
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

      // Needs no null check since it is the root itself; a root that is not a RelativeLayout
      // throws ClassCastException here, before mainMenu is searched.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.merchantWare;
      FrameMerchantWarehouse merchantWare = ViewBindings.findChildViewById(rootView, id);
      if (merchantWare == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.nabVelocity;
      FrameNABVelocity nabVelocity = ViewBindings.findChildViewById(rootView, id);
      if (nabVelocity == null) {
        break missingId;
      }

      id = R.id.nabVelocityEMV;
      FrameNABVelocityEMV nabVelocityEMV = ViewBindings.findChildViewById(rootView, id);
      if (nabVelocityEMV == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.pax;
      FramePax pax = ViewBindings.findChildViewById(rootView, id);
      if (pax == null) {
        break missingId;
      }

      id = R.id.servired;
      FrameServired servired = ViewBindings.findChildViewById(rootView, id);
      if (servired == null) {
        break missingId;
      }

      id = R.id.title;
      FrameTitle title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.usaEPay;
      FrameUSAEPay usaEPay = ViewBindings.findChildViewById(rootView, id);
      if (usaEPay == null) {
        break missingId;
      }

      // Every argument is non-null at this point, since each lookup that returned null already
      // jumped to the error path; rootView and layout are passed as the same object.
      return new GatewayConfigBinding((RelativeLayout) rootView, bacCredomatic, externalPaymentApp,
          keyboard, keyboardPopup, layout, mainMenu, merchantWare, messageBox, nabVelocity,
          nabVelocityEMV, optionsPopup, pax, servired, title, usaEPay);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message, so it
    // reads like Missing required view with ID: ...:id/usaEPay when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

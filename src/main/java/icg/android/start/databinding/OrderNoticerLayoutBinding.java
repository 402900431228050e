/*
 * Wraps the R.layout.order_noticer_layout tree: a RelativeLayout root holding six custom views
 * (keyboard, keyboard popup, menu, message box and two frames), each bound by id. Inflation and
 * binding are split so callers can either create a fresh tree through inflate or wrap one already
 * on screen through bind. bind resolves every child before the private constructor runs. The first
 * id that cannot be found aborts the process with an exception naming it, so no partly filled
 * instance exists.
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
import icg.android.orderNoticerApp.OrderNoticerAppMenu;
import icg.android.orderNoticerApp.OrderNoticerReadSaleQRFrame;
import icg.android.orderNoticerApp.OrderNoticerSendNotificationFrame;
import icg.android.start.R;

public final class OrderNoticerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final OrderNoticerAppMenu menu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OrderNoticerReadSaleQRFrame orderNoticerFrame;

  @NonNull
  public final OrderNoticerSendNotificationFrame orderNoticerSendNotificationFrame;

  /**
   * Only bind calls this, and only once all six views are non-null.
   */
  private OrderNoticerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull OrderNoticerAppMenu menu, @NonNull MessageBox messageBox,
      @NonNull OrderNoticerReadSaleQRFrame orderNoticerFrame,
      @NonNull OrderNoticerSendNotificationFrame orderNoticerSendNotificationFrame) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.menu = menu;
    this.messageBox = messageBox;
    this.orderNoticerFrame = orderNoticerFrame;
    this.orderNoticerSendNotificationFrame = orderNoticerSendNotificationFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderNoticerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller decides where getRoot goes
    // and the root's layout_ attributes are not turned into params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderNoticerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here even when a parent is given: the parent only shapes layout params, and
    // addView below attaches when requested. If attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.order_noticer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderNoticerLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block so the missing id can be reported.
    int id;
    missingId: {
      id = R.id.keyboard;
      // Ids are tried in the order shown. With both menu and messageBox absent, menu is reported
      // because it is checked first.
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      id = R.id.menu;
      OrderNoticerAppMenu menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.order_noticer_frame;
      OrderNoticerReadSaleQRFrame orderNoticerFrame = ViewBindings.findChildViewById(rootView, id);
      if (orderNoticerFrame == null) {
        break missingId;
      }

      id = R.id.order_noticer_send_notification_frame;
      OrderNoticerSendNotificationFrame orderNoticerSendNotificationFrame = ViewBindings.findChildViewById(rootView, id);
      if (orderNoticerSendNotificationFrame == null) {
        break missingId;
      }

      // The RelativeLayout cast happens after all lookups, so a root of another type with every
      // child present throws ClassCastException rather than the missing-view error.
      return new OrderNoticerLayoutBinding((RelativeLayout) rootView, keyboard, keyboardPopup, menu,
          messageBox, orderNoticerFrame, orderNoticerSendNotificationFrame);
    }
    // id holds the lookup that broke out; getResourceName turns it into package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

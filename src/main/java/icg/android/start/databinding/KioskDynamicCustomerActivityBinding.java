/*
 * Gives typed access to the views of the kiosk_dynamic_customer_activity layout, which adds a
 * numeric keyboard and a keyboard popup to the buttons, banner, frame, scroll view and message
 * box. inflate creates the tree without attaching it, optionally adds it to a parent, and then
 * calls bind. bind resolves every required child by id, and only when all are present does the
 * private constructor receive them. The first absent view stops binding with a
 * NullPointerException naming its resource.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.kiosk.customerActivity.KioskBottomButton;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerFrame;
import icg.android.start.R;

public final class KioskDynamicCustomerActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KioskBottomButton backButton;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final View bannerShadow;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Resolved from the kiosk_customer_frame id but typed as KioskDynamicCustomerFrame; the view
   * under that id in this layout must be of that class, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final KioskDynamicCustomerFrame kioskCustomerFrame;

  /**
   * Refers to the root RelativeLayout, not a child found by id.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final RelativeLayout lyConfirmButtons;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final KioskBottomButton okButton;

  @NonNull
  public final ScrollView scrollView;

  private KioskDynamicCustomerActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull KioskBottomButton backButton, @NonNull ImageView bannerImage,
      @NonNull View bannerShadow, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup,
      @NonNull KioskDynamicCustomerFrame kioskCustomerFrame, @NonNull RelativeLayout layout,
      @NonNull RelativeLayout lyConfirmButtons, @NonNull MessageBox messageBox,
      @NonNull KioskBottomButton okButton, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bannerImage = bannerImage;
    this.bannerShadow = bannerShadow;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.kioskCustomerFrame = kioskCustomerFrame;
    this.layout = layout;
    this.lyConfirmButtons = lyConfirmButtons;
    this.messageBox = messageBox;
    this.okButton = okButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskDynamicCustomerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's own layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskDynamicCustomerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets it shape the root's layout parameters
    // without adding the view; addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.kiosk_dynamic_customer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskDynamicCustomerActivityBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // Lookups run in a fixed order from back_button to scroll_view; when several views are absent,
    // only the first in this order is reported.
    missingId: {
      id = R.id.back_button;
      KioskBottomButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.banner_image;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.banner_shadow;
      View bannerShadow = ViewBindings.findChildViewById(rootView, id);
      if (bannerShadow == null) {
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

      id = R.id.kiosk_customer_frame;
      KioskDynamicCustomerFrame kioskCustomerFrame = ViewBindings.findChildViewById(rootView, id);
      if (kioskCustomerFrame == null) {
        break missingId;
      }

      // Taken from the root by cast, so it never triggers the missing-view exit.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.ly_confirm_buttons;
      RelativeLayout lyConfirmButtons = ViewBindings.findChildViewById(rootView, id);
      if (lyConfirmButtons == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.ok_button;
      KioskBottomButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null; the root is passed twice, once as
      // rootView and once as layout.
      return new KioskDynamicCustomerActivityBinding((RelativeLayout) rootView, backButton,
          bannerImage, bannerShadow, keyboard, keyboardPopup, kioskCustomerFrame, layout,
          lyConfirmButtons, messageBox, okButton, scrollView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name; for example, a
    // missing keyboard popup yields a message ending in id/keyboardPopup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

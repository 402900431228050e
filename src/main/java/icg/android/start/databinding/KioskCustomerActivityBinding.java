/*
 * Wraps the views of the kiosk_customer_activity layout so callers get typed references instead of
 * repeated id lookups. Either inflate overload builds the view tree and hands its root to bind.
 * bind finds each required child by id and throws at the first one that is absent; otherwise it
 * passes all of them to the private constructor. The resulting object only holds references, and
 * the views stay part of whatever hierarchy the root is placed in.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.kiosk.customerActivity.KioskBottomButton;
import icg.android.kiosk.customerActivity.KioskCustomerFrame;
import icg.android.start.R;

public final class KioskCustomerActivityBinding implements ViewBinding {
  /**
   * Same object as the public layout field; callers reach it through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KioskBottomButton backButton;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final View bannerShadow;

  @NonNull
  public final KioskCustomerFrame kioskCustomerFrame;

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

  /**
   * Private, so bind is the only way to get an instance, and every field is set to a view that was
   * actually found.
   */
  private KioskCustomerActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull KioskBottomButton backButton, @NonNull ImageView bannerImage,
      @NonNull View bannerShadow, @NonNull KioskCustomerFrame kioskCustomerFrame,
      @NonNull RelativeLayout layout, @NonNull RelativeLayout lyConfirmButtons,
      @NonNull MessageBox messageBox, @NonNull KioskBottomButton okButton,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bannerImage = bannerImage;
    this.bannerShadow = bannerShadow;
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
  public static KioskCustomerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskCustomerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout parameters and the
    // returned View is the layout's own root rather than the parent; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.kiosk_customer_activity, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskCustomerActivityBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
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

      id = R.id.kiosk_customer_frame;
      KioskCustomerFrame kioskCustomerFrame = ViewBindings.findChildViewById(rootView, id);
      if (kioskCustomerFrame == null) {
        break missingId;
      }

      // The layout field is the root itself, cast rather than looked up, so it has no id check; a
      // root that is not a RelativeLayout fails here with ClassCastException.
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

      return new KioskCustomerActivityBinding((RelativeLayout) rootView, backButton, bannerImage,
          bannerShadow, kioskCustomerFrame, layout, lyConfirmButtons, messageBox, okButton,
          scrollView);
    }
    // id still holds the lookup that failed: if banner_image is absent the message ends with
    // id/banner_image, and views after it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

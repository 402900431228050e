/*
 * Exposes the GIFImageView and two CustomTextViews of the frame_rquiosk_payment_result layout as
 * final fields. inflate merges the layout's views into the parent it is given and binds that
 * parent, so getRoot returns the caller's view. bind resolves the IDs in order and throws on the
 * first one that is absent.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.imageview.GIFImageView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class FrameRquioskPaymentResultBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GIFImageView gif;

  @NonNull
  public final CustomTextView subtitle;

  @NonNull
  public final CustomTextView title;

  private FrameRquioskPaymentResultBinding(@NonNull View rootView, @NonNull GIFImageView gif,
      @NonNull CustomTextView subtitle, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.gif = gif;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRquioskPaymentResultBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull does not stop a null at run time. The message names the
    // parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.frame_rquiosk_payment_result, parent);
    return bind(parent);
  }

  @NonNull
  public static FrameRquioskPaymentResultBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every null lookup jump to one shared error path after it, carrying
    // the failing ID in id.
    missingId: {
      id = R.id.gif;
      GIFImageView gif = ViewBindings.findChildViewById(rootView, id);
      if (gif == null) {
        break missingId;
      }

      id = R.id.subtitle;
      CustomTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FrameRquioskPaymentResultBinding(rootView, gif, subtitle, title);
    }
    // The message gives the resource name of the missing ID, which shows which layout entry is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the GIFImageView and two CustomTextViews of the
 * frame_rquiosk_electronic_payment layout. inflate places the layout's views inside a parent
 * supplied by the caller and then binds that parent, so the parent becomes the root. bind looks up
 * each view by ID and throws a NullPointerException naming the first ID it cannot find.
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

public final class FrameRquioskElectronicPaymentBinding implements ViewBinding {
  /**
   * Holds the view given to bind. After inflate this is the caller's parent, not a view built from
   * the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final GIFImageView gifPayment;

  @NonNull
  public final CustomTextView subtitle;

  @NonNull
  public final CustomTextView title;

  private FrameRquioskElectronicPaymentBinding(@NonNull View rootView,
      @NonNull GIFImageView gifPayment, @NonNull CustomTextView subtitle,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.gifPayment = gifPayment;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRquioskElectronicPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here before inflation
    // starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.frame_rquiosk_electronic_payment, parent);
    return bind(parent);
  }

  @NonNull
  public static FrameRquioskElectronicPaymentBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the ID of the last lookup tried, so any break leaves the block with the missing
    // view's ID ready for the message below.
    missingId: {
      id = R.id.gif_payment;
      GIFImageView gifPayment = ViewBindings.findChildViewById(rootView, id);
      if (gifPayment == null) {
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

      return new FrameRquioskElectronicPaymentBinding(rootView, gifPayment, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the GIFImageView and two CustomTextViews of the frame_rquiosk_final_thanks layout to typed
 * fields. inflate adds the layout's views to the given parent and binds the parent itself, which
 * getRoot then returns. bind stops at the first absent ID and reports it in a
 * NullPointerException.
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

public final class FrameRquioskFinalThanksBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GIFImageView gif;

  @NonNull
  public final CustomTextView subtitle;

  @NonNull
  public final CustomTextView title;

  private FrameRquioskFinalThanksBinding(@NonNull View rootView, @NonNull GIFImageView gif,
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
  public static FrameRquioskFinalThanksBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so the new views sit under parent
    // and bind can find them there.
    inflater.inflate(R.layout.frame_rquiosk_final_thanks, parent);
    return bind(parent);
  }

  @NonNull
  public static FrameRquioskFinalThanksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gif;
      // The generic lookup casts on assignment, so a view of another class under R.id.gif throws
      // ClassCastException instead of breaking out.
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

      return new FrameRquioskFinalThanksBinding(rootView, gif, subtitle, title);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

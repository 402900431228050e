/*
 * Binds the frame_rquiosk_send_email layout's LinearLayout, CustomEditText, CustomTextView and two
 * CustomImageButtons to typed fields. inflate puts the layout's views inside the caller's parent
 * and binds that parent, so getRoot returns it. bind looks up the five IDs in field order and
 * throws a NullPointerException with the resource name of the first one it cannot find.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.edittext.CustomEditText;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class FrameRquioskSendEmailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final CustomImageButton cancelEmailButton;

  @NonNull
  public final CustomEditText editText;

  @NonNull
  public final CustomTextView emailQuestionLabel;

  @NonNull
  public final CustomImageButton sendEmailButton;

  private FrameRquioskSendEmailBinding(@NonNull View rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull CustomImageButton cancelEmailButton,
      @NonNull CustomEditText editText, @NonNull CustomTextView emailQuestionLabel,
      @NonNull CustomImageButton sendEmailButton) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.cancelEmailButton = cancelEmailButton;
    this.editText = editText;
    this.emailQuestionLabel = emailQuestionLabel;
    this.sendEmailButton = sendEmailButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRquioskSendEmailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check because @NonNull is not enforced at run time. The message is the parameter
    // name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.frame_rquiosk_send_email, parent);
    // bind receives parent, not the inflate result, so lookups search the caller's container,
    // which now holds the inflated views.
    return bind(parent);
  }

  @NonNull
  public static FrameRquioskSendEmailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_email_button;
      CustomImageButton cancelEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelEmailButton == null) {
        break missingId;
      }

      id = R.id.edit_text;
      // The text-entry view is bound as CustomEditText. Any other view class under edit_text
      // throws ClassCastException on assignment.
      CustomEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.email_question_label;
      CustomTextView emailQuestionLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailQuestionLabel == null) {
        break missingId;
      }

      // R.id.send_email_button is also bound by FrameRquioskPrintTypesBinding, there as a
      // ThemeButton. Here the view under it must be a CustomImageButton.
      id = R.id.send_email_button;
      CustomImageButton sendEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (sendEmailButton == null) {
        break missingId;
      }

      return new FrameRquioskSendEmailBinding(rootView, buttonsLayout, cancelEmailButton, editText,
          emailQuestionLabel, sendEmailButton);
    }
    // id names the lookup that failed, since each break leaves the block right after setting and
    // testing it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

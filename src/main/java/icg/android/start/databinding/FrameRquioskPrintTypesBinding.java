/*
 * Binds the frame_rquiosk_print_types layout's two CustomTextViews, three ThemeButtons and one
 * LinearLayout to typed fields. inflate adds the layout's views into the given parent and binds
 * that parent as the root. bind fetches the six views by ID in field order. At the first missing
 * one, it throws a NullPointerException carrying that ID's resource name.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.kiosk.frameButton.ThemeButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class FrameRquioskPrintTypesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView chooseTicketLabel;

  @NonNull
  public final ThemeButton noPrintButton;

  @NonNull
  public final ThemeButton printButton;

  @NonNull
  public final LinearLayout printTypes;

  @NonNull
  public final ThemeButton sendEmailButton;

  @NonNull
  public final CustomTextView thankYouLabel;

  private FrameRquioskPrintTypesBinding(@NonNull View rootView,
      @NonNull CustomTextView chooseTicketLabel, @NonNull ThemeButton noPrintButton,
      @NonNull ThemeButton printButton, @NonNull LinearLayout printTypes,
      @NonNull ThemeButton sendEmailButton, @NonNull CustomTextView thankYouLabel) {
    this.rootView = rootView;
    this.chooseTicketLabel = chooseTicketLabel;
    this.noPrintButton = noPrintButton;
    this.printButton = printButton;
    this.printTypes = printTypes;
    this.sendEmailButton = sendEmailButton;
    this.thankYouLabel = thankYouLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRquioskPrintTypesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards at run time what @NonNull only declares, so a null parent fails here with the message
    // parent rather than inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating into a non-null parent with no attach flag attaches the views. The return value is
    // not needed because bind uses parent.
    inflater.inflate(R.layout.frame_rquiosk_print_types, parent);
    return bind(parent);
  }

  @NonNull
  public static FrameRquioskPrintTypesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the fields, so when several IDs are missing only the first one
    // in that order appears in the exception.
    missingId: {
      id = R.id.choose_ticket_label;
      CustomTextView chooseTicketLabel = ViewBindings.findChildViewById(rootView, id);
      if (chooseTicketLabel == null) {
        break missingId;
      }

      id = R.id.no_print_button;
      // ThemeButton is inferred from the field type. The lookup casts on assignment and throws
      // ClassCastException if the layout holds a different class here.
      ThemeButton noPrintButton = ViewBindings.findChildViewById(rootView, id);
      if (noPrintButton == null) {
        break missingId;
      }

      id = R.id.print_button;
      ThemeButton printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.print_types;
      LinearLayout printTypes = ViewBindings.findChildViewById(rootView, id);
      if (printTypes == null) {
        break missingId;
      }

      id = R.id.send_email_button;
      ThemeButton sendEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (sendEmailButton == null) {
        break missingId;
      }

      id = R.id.thank_you_label;
      CustomTextView thankYouLabel = ViewBindings.findChildViewById(rootView, id);
      if (thankYouLabel == null) {
        break missingId;
      }

      return new FrameRquioskPrintTypesBinding(rootView, chooseTicketLabel, noPrintButton,
          printButton, printTypes, sendEmailButton, thankYouLabel);
    }
    // Converts the failing numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

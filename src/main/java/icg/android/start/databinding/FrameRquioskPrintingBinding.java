/*
 * Gives typed access to the two CustomTextViews and one GIFImageView of the frame_rquiosk_printing
 * layout. inflate attaches the layout's views to the given parent and binds the parent itself.
 * bind resolves the three IDs in turn and throws a NullPointerException naming the first absent
 * one.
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

public final class FrameRquioskPrintingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView infoLabel;

  @NonNull
  public final GIFImageView printTicketGif;

  @NonNull
  public final CustomTextView printingLabel;

  private FrameRquioskPrintingBinding(@NonNull View rootView, @NonNull CustomTextView infoLabel,
      @NonNull GIFImageView printTicketGif, @NonNull CustomTextView printingLabel) {
    this.rootView = rootView;
    this.infoLabel = infoLabel;
    this.printTicketGif = printTicketGif;
    this.printingLabel = printingLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the parent given to inflate, not a view created from the layout.
    return rootView;
  }

  @NonNull
  public static FrameRquioskPrintingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected explicitly, since @NonNull is only an annotation and would let the
    // call reach the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.frame_rquiosk_printing, parent);
    return bind(parent);
  }

  @NonNull
  public static FrameRquioskPrintingBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here with id set to that lookup's ID, and the code after the block
    // reports it.
    missingId: {
      id = R.id.info_label;
      CustomTextView infoLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoLabel == null) {
        break missingId;
      }

      id = R.id.print_ticket_gif;
      GIFImageView printTicketGif = ViewBindings.findChildViewById(rootView, id);
      if (printTicketGif == null) {
        break missingId;
      }

      id = R.id.printing_label;
      CustomTextView printingLabel = ViewBindings.findChildViewById(rootView, id);
      if (printingLabel == null) {
        break missingId;
      }

      // All three views were found, so the binding is built with no null field.
      return new FrameRquioskPrintingBinding(rootView, infoLabel, printTicketGif, printingLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Connects the delivery_men layout to typed fields, so callers reach the document viewer, orders
 * frame, snackbar, menu, message box, two popups and web view without doing their own lookups.
 * Both inflate overloads build the view tree and pass its root to bind. bind resolves every
 * required child in a fixed order and constructs the binding only when all of them are found. If a
 * child is missing, the chain stops and a NullPointerException names that id. The instance holds
 * only final references, set once in the private constructor.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.infoMessageSnackbar.InfoMessageSnackBar;
import icg.android.controls.messageBox.MessageBox;
import icg.android.deliveryDriver.MainMenuDeliveryMen;
import icg.android.deliveryDriver.controls.DeliveryOptionsPopup;
import icg.android.deliveryDriver.controls.OrdersToDeliverFrame;
import icg.android.deliveryDriver.controls.VehiclesPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.start.R;

public final class DeliveryMenBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as layout, because bind casts the single root view
   * for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DocumentViewer documentViewer;

  @NonNull
  public final OrdersToDeliverFrame frame;

  @NonNull
  public final InfoMessageSnackBar infomessage;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuDeliveryMen mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final DeliveryOptionsPopup optionsPopup;

  @NonNull
  public final VehiclesPopup vehiclesPopup;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only way to create an instance, and every field is therefore non-null
   * once construction finishes.
   */
  private DeliveryMenBinding(@NonNull RelativeLayout rootView,
      @NonNull DocumentViewer documentViewer, @NonNull OrdersToDeliverFrame frame,
      @NonNull InfoMessageSnackBar infomessage, @NonNull RelativeLayout layout,
      @NonNull MainMenuDeliveryMen mainMenu, @NonNull MessageBox messageBox,
      @NonNull DeliveryOptionsPopup optionsPopup, @NonNull VehiclesPopup vehiclesPopup,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.documentViewer = documentViewer;
    this.frame = frame;
    this.infomessage = infomessage;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.vehiclesPopup = vehiclesPopup;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no parent from which to build LayoutParams, so layout
   * attributes on the XML root are not applied; the caller must add the returned root itself.
   */
  @NonNull
  public static DeliveryMenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryMenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching LayoutParams for the root.
    // Attachment stays false here and is done by the explicit addView below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.delivery_men, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryMenBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    // Each successful lookup falls through to the next, and any null breaks out with id still
    // holding the failed lookup. Only the first missing view in this order is reported: if both
    // frame and webView were absent, the message would name frame.
    missingId: {
      id = R.id.documentViewer;
      // findChildViewById is generic, so a view of the wrong class at this id fails with
      // ClassCastException at the assignment instead of taking the missing-id path.
      DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
      if (documentViewer == null) {
        break missingId;
      }

      id = R.id.frame;
      OrdersToDeliverFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.infomessage;
      InfoMessageSnackBar infomessage = ViewBindings.findChildViewById(rootView, id);
      if (infomessage == null) {
        break missingId;
      }

      // No lookup happens here and id is left unchanged. layout is the root itself, and a root
      // that is not a RelativeLayout throws ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuDeliveryMen mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      DeliveryOptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.vehiclesPopup;
      VehiclesPopup vehiclesPopup = ViewBindings.findChildViewById(rootView, id);
      if (vehiclesPopup == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root goes in twice, once as rootView and
      // once as layout.
      return new DeliveryMenBinding((RelativeLayout) rootView, documentViewer, frame, infomessage,
          layout, mainMenu, messageBox, optionsPopup, vehiclesPopup, webView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

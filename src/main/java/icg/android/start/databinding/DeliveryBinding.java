/*
 * Binds the delivery screen to final fields: a RelativeLayout root holding an address popup, a
 * document options popup, a document viewer, a main menu, a message box and a delivery viewer.
 * inflate builds R.layout.delivery and hands it to bind. bind resolves the six children by id in
 * declaration order, casts the root partway through, and throws with the first missing id's
 * resource name. A layout lacking any one of the six cannot be bound.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.delivery.MainMenuDelivery;
import icg.android.delivery.deliveryViewer.DeliveryViewer;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.popups.addressPopup.AddressPopup;
import icg.android.saleList.DocumentOptionsPopup;
import icg.android.start.R;

public final class DeliveryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AddressPopup addressPopup;

  @NonNull
  public final DocumentOptionsPopup documentOptionsPopup;

  @NonNull
  public final DocumentViewer documentViewer;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuDelivery mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final DeliveryViewer viewer;

  private DeliveryBinding(@NonNull RelativeLayout rootView, @NonNull AddressPopup addressPopup,
      @NonNull DocumentOptionsPopup documentOptionsPopup, @NonNull DocumentViewer documentViewer,
      @NonNull RelativeLayout layout, @NonNull MainMenuDelivery mainMenu,
      @NonNull MessageBox messageBox, @NonNull DeliveryViewer viewer) {
    this.rootView = rootView;
    this.addressPopup = addressPopup;
    this.documentOptionsPopup = documentOptionsPopup;
    this.documentViewer = documentViewer;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.viewer = viewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the root is added at most once, by the step
    // below; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id is set before its lookup. If both documentViewer and viewer are absent, the
    // exception names documentViewer, because it comes first.
    missingId: {
      id = R.id.addressPopup;
      AddressPopup addressPopup = ViewBindings.findChildViewById(rootView, id);
      if (addressPopup == null) {
        break missingId;
      }

      id = R.id.documentOptionsPopup;
      DocumentOptionsPopup documentOptionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (documentOptionsPopup == null) {
        break missingId;
      }

      id = R.id.documentViewer;
      DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
      if (documentViewer == null) {
        break missingId;
      }

      // The root is cast only after the three popup and viewer lookups succeed, so a wrong root
      // type is reported only when those children exist.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      // The variable is typed MainMenuDelivery, so a view with this id of another class throws
      // ClassCastException here rather than being treated as missing.
      MainMenuDelivery mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.viewer;
      DeliveryViewer viewer = ViewBindings.findChildViewById(rootView, id);
      if (viewer == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as layout, so both refer to the same
      // RelativeLayout.
      return new DeliveryBinding((RelativeLayout) rootView, addressPopup, documentOptionsPopup,
          documentViewer, layout, mainMenu, messageBox, viewer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

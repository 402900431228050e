/*
 * Binds the gift_receipt layout: a gift-receipt main menu, a message box and a split viewer, with
 * the RelativeLayout root also held as layout. inflate produces the root and passes it to bind.
 * bind checks the three children by id in order and either returns the binding or throws, naming
 * the first id it could not find.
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
import icg.android.giftReceipt.MainMenuGiftReceipt;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;

public final class GiftReceiptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuGiftReceipt mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final SplitViewer splitViewer;

  /**
   * Private; reached only from bind, after all three views have been found.
   */
  private GiftReceiptBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull MainMenuGiftReceipt mainMenu, @NonNull MessageBox messageBox,
      @NonNull SplitViewer splitViewer) {
    this.rootView = rootView;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.splitViewer = splitViewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets the inflated root. Attaching happens on the next
    // lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.gift_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftReceiptBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    // If messageBox is missing, id holds R.id.messageBox after mainMenu has been found, and
    // splitViewer is never looked up.
    missingId: {
      // This cast is the first step, so a root that is not a RelativeLayout throws
      // ClassCastException before any child is searched. A cast cannot yield null, so this step
      // never takes the break.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuGiftReceipt mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.splitViewer;
      SplitViewer splitViewer = ViewBindings.findChildViewById(rootView, id);
      if (splitViewer == null) {
        break missingId;
      }

      return new GiftReceiptBinding((RelativeLayout) rootView, layout, mainMenu, messageBox,
          splitViewer);
    }
    // Reached only through a break. The message names the resource of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

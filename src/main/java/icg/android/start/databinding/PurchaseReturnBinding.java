/*
 * Binds the purchase_return layout to typed fields. inflate builds the view tree and passes its
 * root to bind, which resolves mainMenu, messageBox and splitViewer in that order and returns them
 * together with the root. If any of the three is absent, bind throws and names it. The root
 * doubles as the layout field and must be a RelativeLayout.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;

public final class PurchaseReturnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The cast root itself, identical to what getRoot returns.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final SplitViewer splitViewer;

  private PurchaseReturnBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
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
  public static PurchaseReturnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseReturnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params during inflation; it is attached below if
    // requested and must then be non-null.
    View root = inflater.inflate(R.layout.purchase_return, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseReturnBinding bind(@NonNull View rootView) {
    int id;
    // The cast runs before any id is stored, so a root of the wrong type fails with
    // ClassCastException. id is read only after a break, and every break follows an assignment to
    // it.
    missingId: {
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      return new PurchaseReturnBinding((RelativeLayout) rootView, layout, mainMenu, messageBox,
          splitViewer);
    }
    // Maps the missing view's id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the transfer_reason layout to typed fields so callers can reach its frame, main menu and
 * message box without looking them up. Callers either use an inflate overload, which passes the
 * new root to bind, or hand an already inflated root straight to bind. bind finds each required
 * child by id and builds the binding only when all three exist. Otherwise it throws, naming the
 * first id it could not find. The root must be a RelativeLayout and is exposed through both
 * getRoot and the layout field.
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

import icg.android.controls.MainMenuSaveCancel;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.android.transferReason.TransferReasonFrame;

public final class TransferReasonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TransferReasonFrame frame;

  /**
   * Holds the same object as rootView; bind assigns the root itself here rather than a looked-up
   * child.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuSaveCancel mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private TransferReasonBinding(@NonNull RelativeLayout rootView, @NonNull TransferReasonFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuSaveCancel mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout parameters from the parent
    // without being added to it. Attaching happens just below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.transfer_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferReasonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      TransferReasonFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuSaveCancel mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new TransferReasonBinding((RelativeLayout) rootView, frame, layout, mainMenu,
          messageBox);
    }
    // Reached only by a break, when id still holds the last id tried; for example, if frame is
    // found but mainMenu is not, the message names the mainMenu resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

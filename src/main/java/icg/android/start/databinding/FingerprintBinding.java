/*
 * Binds the fingerprint screen: both inflate overloads build the hierarchy and pass it to bind,
 * which finds the frame, main menu and message box beneath a RelativeLayout root and returns them
 * as non-null fields. The root doubles as the layout field, and any absent view ends binding with
 * an exception naming it.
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
import icg.android.fingerprint.FingerprintFrame;
import icg.android.start.R;

public final class FingerprintBinding implements ViewBinding {
  /**
   * bind also assigns this object to layout, so root and layout are one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FingerprintFrame frame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private FingerprintBinding(@NonNull RelativeLayout rootView, @NonNull FingerprintFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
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
  public static FingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a true attachToParent is honored by the addView call below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FingerprintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      FingerprintFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The root is cast here, after frame is found; a root of another type fails with
      // ClassCastException before mainMenu or messageBox are checked.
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

      return new FingerprintBinding((RelativeLayout) rootView, frame, layout, mainMenu, messageBox);
    }
    // Reached only through a break, with id set to the lookup that returned null, for example
    // R.id.mainMenu when frame exists but the menu does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the ftp_config layout in typed references to its views. inflate() builds the view tree
 * from the layout resource and hands the root to bind(). bind() finds the frame, main menu and
 * message box children by ID and stores them with the root in an immutable instance. Callers can
 * also pass an already inflated root straight to bind(); both paths run the same lookups, and a
 * missing child ends in an exception rather than a null field.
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
import icg.android.ftp.FtpConfigFrame;
import icg.android.ftp.MainMenuFtpConfig;
import icg.android.start.R;

public final class FtpConfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FtpConfigFrame frame;

  /**
   * This is the same object as rootView; bind() sets it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuFtpConfig mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private FtpConfigBinding(@NonNull RelativeLayout rootView, @NonNull FtpConfigFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuFtpConfig mainMenu,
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
  public static FtpConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater give the root layout parameters for that
    // parent without adding it; addView below attaches it only on request, so a true flag with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.ftp_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FtpConfigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      FtpConfigFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuFtpConfig mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new FtpConfigBinding((RelativeLayout) rootView, frame, layout, mainMenu, messageBox);
    }
    // id still holds the ID of the lookup that failed, so the message names the first missing
    // view, e.g. one ending in id/mainMenu when only the menu is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

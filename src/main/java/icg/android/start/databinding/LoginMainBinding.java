/*
 * Binds the login_main layout to typed fields. inflate turns the layout resource into a view tree
 * and hands its root to bind, which looks up the frame and the message box inside it. The root
 * RelativeLayout is both what getRoot() returns and the layout field. Instances are built only
 * through bind, so every field holds a non-null view, and a missing child ends in a
 * NullPointerException that names that view's resource id.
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
import icg.android.login.LoginFrame;
import icg.android.start.R;

public final class LoginMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot(); it is the same object as layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoginFrame frame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MessageBox messageBox;

  private LoginMainBinding(@NonNull RelativeLayout rootView, @NonNull LoginFrame frame,
      @NonNull RelativeLayout layout, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root. attachToRoot false keeps
    // the return value the layout's own root, and attaching is left to the step below.
    View root = inflater.inflate(R.layout.login_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      LoginFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The layout is the root view itself, so it is cast rather than searched for; the lookup
      // helper searches only the root's descendants.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new LoginMainBinding((RelativeLayout) rootView, frame, layout, messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the userterms layout to typed fields for its main menu and message box, and also exposes
 * the RelativeLayout root as layout. The inflate overloads create the view tree and pass its root
 * to bind. bind checks both children and throws, naming the missing id, if either is absent.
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
import icg.android.start.R;

public final class UsertermsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private UsertermsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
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
  public static UsertermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsertermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added to parent below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.userterms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsertermsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before id is set. This compiles because every break below follows an
      // assignment to id, so id is always definitely assigned when the exception is built.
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

      return new UsertermsBinding((RelativeLayout) rootView, layout, mainMenu, messageBox);
    }
    // For example, if mainMenu is present but messageBox is absent, id is left at R.id.messageBox,
    // and that is the resource the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

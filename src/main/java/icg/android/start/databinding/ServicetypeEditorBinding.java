/*
 * Inflates the servicetype_editor layout and binds its root plus three required views: the
 * ServiceTypeFrame from the serviceTypeEditor package, a MainMenuBase and a MessageBox. The
 * inflate overloads delegate to bind, which looks the views up in a fixed order. On the first view
 * that is absent, bind throws a NullPointerException carrying that view's resource name. A binding
 * is immutable once built and comes only from these static factories, since the constructor is
 * private.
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
import icg.android.serviceTypeEditor.ServiceTypeFrame;
import icg.android.start.R;

public final class ServicetypeEditorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ServiceTypeFrame frame;

  @NonNull
  public final RelativeLayout layout;

  /**
   * Declared as MainMenuBase, so the view with id mainMenu may be any subclass of it; the implicit
   * cast in bind fails only if the view is not one.
   */
  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ServicetypeEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull ServiceTypeFrame frame, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox) {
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
  public static ServicetypeEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServicetypeEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.servicetype_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServicetypeEditorBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.frame;
      ServiceTypeFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // layout is the root itself; if the root is not a RelativeLayout, this cast throws
      // ClassCastException after frame has already been found.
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

      return new ServicetypeEditorBinding((RelativeLayout) rootView, frame, layout, mainMenu,
          messageBox);
    }
    // If frame is present but mainMenu is not, id was last set to R.id.mainMenu, so the message
    // ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the imagescale layout to typed references for a form layout, an image-selection main menu
 * and a message box. inflate inflates the layout and passes its root to bind, which finds all
 * three children by id and creates the binding only when every one exists. Here layout is a child
 * found by id rather than the root, so it and getRoot are distinct views. A missing child ends
 * bind with a NullPointerException naming its id.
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

import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.messageBox.MessageBox;
import icg.android.imageselection.MainMenuImageSelection;
import icg.android.start.R;

public final class ImagescaleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike bindings whose layout field is the root, this one is a RelativeLayoutForm child found
   * under the root by R.id.layout.
   */
  @NonNull
  public final RelativeLayoutForm layout;

  @NonNull
  public final MainMenuImageSelection mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ImagescaleBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayoutForm layout,
      @NonNull MainMenuImageSelection mainMenu, @NonNull MessageBox messageBox) {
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
  public static ImagescaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagescaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned to bind; a given parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.imagescale, parent, false);
    // attachToParent being true requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagescaleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The three lookups run in order and set id first, so a break reports the first child not
    // found. If the layout child is missing, id stays R.id.layout.
    missingId: {
      id = R.id.layout;
      RelativeLayoutForm layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuImageSelection mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      // The root is cast here, after all lookups, so a root that is not a RelativeLayout fails
      // only at this point, with ClassCastException.
      return new ImagescaleBinding((RelativeLayout) rootView, layout, mainMenu, messageBox);
    }
    // Reached only through a break out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

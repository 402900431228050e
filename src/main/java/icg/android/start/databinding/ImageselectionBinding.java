/*
 * Binds the imageselection layout to typed references for an image-selection frame, its main menu
 * and a message box. inflate inflates the layout and passes its root to bind, which looks each
 * child up by id in order and returns a binding only once all three are found. There is no layout
 * field, so the root RelativeLayout is reached only through getRoot. A missing child ends bind
 * with a NullPointerException naming the first absent id.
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
import icg.android.imageselection.ImageSelectionFrame;
import icg.android.imageselection.MainMenuImageSelection;
import icg.android.start.R;

public final class ImageselectionBinding implements ViewBinding {
  /**
   * The only reference to the root in this binding, since there is no separate layout field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageSelectionFrame frame;

  @NonNull
  public final MainMenuImageSelection mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ImageselectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageSelectionFrame frame, @NonNull MainMenuImageSelection mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageselectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value for bind, while a given parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.imageselection, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageselectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it at the failing view. If only messageBox
    // is missing, the message names R.id.messageBox.
    missingId: {
      id = R.id.frame;
      ImageSelectionFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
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

      // The root cast comes after the lookups, so a wrong root type throws ClassCastException only
      // here.
      return new ImageselectionBinding((RelativeLayout) rootView, frame, mainMenu, messageBox);
    }
    // Only reached by a break, with id holding the first id not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

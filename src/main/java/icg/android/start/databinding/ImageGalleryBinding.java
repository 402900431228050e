/*
 * Binds the image_gallery layout to typed references for a gallery frame, the main menu and a
 * message box. inflate inflates the layout and passes its root to bind, which finds each child by
 * id and builds the binding only when all three are present. The root RelativeLayout is returned
 * by getRoot and also held in the layout field. A missing child stops bind with a
 * NullPointerException naming the id that failed.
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
import icg.android.imageGallery.ImageGalleryFrame;
import icg.android.start.R;

public final class ImageGalleryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageGalleryFrame frame;

  /**
   * Refers to the root itself, assigned in bind by a cast rather than found by id.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ImageGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageGalleryFrame frame, @NonNull RelativeLayout layout,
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
  public static ImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the root that bind needs; parent, when given,
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.image_gallery, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageGalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break leaves it at the failed view. If frame is
    // missing, id is R.id.frame and no later lookup runs.
    missingId: {
      id = R.id.frame;
      ImageGalleryFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The cast root, set without a lookup; the cast fails with ClassCastException if the root is
      // another view type.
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

      return new ImageGalleryBinding((RelativeLayout) rootView, frame, layout, mainMenu, messageBox);
    }
    // Reached only after a break, with id still naming the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

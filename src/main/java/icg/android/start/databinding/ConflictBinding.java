/*
 * Exposes the conflict layout through typed fields: a main menu, a message box and a split viewer,
 * plus the RelativeLayout root again as layout. inflate creates the tree and calls bind. bind
 * resolves the three children by id and only then builds the binding. The first missing child
 * stops it with a NullPointerException naming that id.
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

public final class ConflictBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * layout and getRoot return the same object.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final SplitViewer splitViewer;

  private ConflictBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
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
  public static ConflictBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller must add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConflictBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A true attachToParent adds the root manually and requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.conflict, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConflictBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast happens before id is first assigned. A wrong root type therefore throws
      // ClassCastException and never reaches the missing-view path.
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

      return new ConflictBinding((RelativeLayout) rootView, layout, mainMenu, messageBox,
          splitViewer);
    }
    // id here is mainMenu, messageBox or splitViewer, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

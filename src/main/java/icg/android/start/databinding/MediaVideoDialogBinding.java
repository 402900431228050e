/*
 * Binds the media_video_dialog layout: a LinearLayout root with a single Media3 PlayerView child.
 * inflate creates the tree and passes its root to bind. bind builds the binding when the player
 * view is found, and otherwise throws a NullPointerException naming the missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class MediaVideoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view is held; nothing here sets a player on it.
   */
  @NonNull
  public final PlayerView playerView;

  private MediaVideoDialogBinding(@NonNull LinearLayout rootView, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaVideoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaVideoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_video_dialog, parent, false);
    // parent may be null only when attachToParent is false. The view is added by hand because an
    // inflater that attached it would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaVideoDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.playerView;
      // The type comes from the variable, so a view with this id but of another class gives a
      // ClassCastException, not the missing-view error.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new MediaVideoDialogBinding((LinearLayout) rootView, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

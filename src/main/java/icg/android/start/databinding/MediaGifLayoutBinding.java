/*
 * Binds the media_gif_layout layout: a LinearLayout root with one GIFImageView child. inflate
 * builds the tree and hands it to bind. bind returns a binding only when the gifView child is
 * found, and otherwise throws a NullPointerException naming its id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.imageview.GIFImageView;
import icg.android.start.R;

public final class MediaGifLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GIFImageView gifView;

  private MediaGifLayoutBinding(@NonNull LinearLayout rootView, @NonNull GIFImageView gifView) {
    this.rootView = rootView;
    this.gifView = gifView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaGifLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaGifLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true the inflater would return the parent, so the root is attached by hand
    // and bind still works on the layout's own top view.
    View root = inflater.inflate(R.layout.media_gif_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaGifLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id can only hold R.id.gifView when the block is left, so that is the
    // name in any error.
    missingId: {
      id = R.id.gifView;
      GIFImageView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, and any other root type fails here with
      // a ClassCastException.
      return new MediaGifLayoutBinding((LinearLayout) rootView, gifView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the webapi_activity layout to typed fields for an image view, a WebApiSurface, a text view
 * and a WebView, and also holds the RelativeLayout root as layout. inflate forwards the new root
 * to bind. bind looks up the four children in order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.kioskApp.WebApiSurface;
import icg.android.start.R;

public final class WebapiActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * Same object as rootView; it is the root rather than a looked-up child.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final WebApiSurface surface;

  @NonNull
  public final TextView textViewSale;

  @NonNull
  public final WebView webView;

  private WebapiActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull RelativeLayout layout, @NonNull WebApiSurface surface,
      @NonNull TextView textViewSale, @NonNull WebView webView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.layout = layout;
    this.surface = surface;
    this.textViewSale = textViewSale;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebapiActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebapiActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters; attaching is left to addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.webapi_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebapiActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // layout needs no lookup; the cast fails with ClassCastException for a root of any other
      // type, after imageView has been found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.surface;
      WebApiSurface surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      id = R.id.textViewSale;
      TextView textViewSale = ViewBindings.findChildViewById(rootView, id);
      if (textViewSale == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // All four lookups succeeded at this point, so no @NonNull field of the new binding is null.
      return new WebapiActivityBinding((RelativeLayout) rootView, imageView, layout, surface,
          textViewSale, webView);
    }
    // For example, if surface is missing, imageView was found and id stays R.id.surface, so
    // textViewSale and webView are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the button_image layout, a RelativeLayout root holding an image view and a text view, to
 * typed fields. Callers either inflate the layout, optionally attaching it to a parent, or hand an
 * existing view to bind. bind looks up each child by ID and throws when one is absent, so a
 * returned binding never holds a null field.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class ButtonImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView buttonImage;

  @NonNull
  public final TextView buttonText;

  /**
   * Same object as rootView and getRoot(). The root is cast rather than searched for, because
   * findChildViewById only scans the root's descendants.
   */
  @NonNull
  public final RelativeLayout root;

  private ButtonImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView buttonImage,
      @NonNull TextView buttonText, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.buttonImage = buttonImage;
    this.buttonText = buttonText;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params and the addView below does
    // any attaching; attachToParent true with a null parent fails at that addView.
    View root = inflater.inflate(R.layout.button_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID still set in id.
    int id;
    missingId: {
      id = R.id.button_image;
      ImageView buttonImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonImage == null) {
        break missingId;
      }

      id = R.id.button_text;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      RelativeLayout root = (RelativeLayout) rootView;

      return new ButtonImageBinding((RelativeLayout) rootView, buttonImage, buttonText, root);
    }
    // id still holds the last ID tried, so if both children are absent the message names
    // button_image, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

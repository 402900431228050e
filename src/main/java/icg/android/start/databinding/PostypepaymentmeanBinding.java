/*
 * Binds the postypepaymentmean layout to an object with typed fields for its payment mean frame,
 * main menu and message box, plus the root itself under the name layout. inflate creates the view
 * tree and passes it to bind. bind finds the three children by id, and if one is absent it throws,
 * naming the first one missing, before any binding is created.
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
import icg.android.posTypePaymentMean.PosTypePaymentMeanFrame;
import icg.android.start.R;

public final class PostypepaymentmeanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PosTypePaymentMeanFrame frame;

  /**
   * Refers to the same object as rootView; bind assigns it from the root without a lookup, so it
   * can never be reported as missing.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private PostypepaymentmeanBinding(@NonNull RelativeLayout rootView,
      @NonNull PosTypePaymentMeanFrame frame, @NonNull RelativeLayout layout,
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
  public static PostypepaymentmeanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostypepaymentmeanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is done unattached so that bind receives this layout's root; if attachment is
    // requested, it follows through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.postypepaymentmean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with frame present but mainMenu absent, id becomes R.id.mainMenu, the lookup returns
   * null, and the exception names mainMenu; messageBox is then not checked.
   */
  @NonNull
  public static PostypepaymentmeanBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.frame;
      PosTypePaymentMeanFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // Taken directly from the root instead of searched for, so it has no null check and id is
      // not changed at this step.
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

      return new PostypepaymentmeanBinding((RelativeLayout) rootView, frame, layout, mainMenu,
          messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

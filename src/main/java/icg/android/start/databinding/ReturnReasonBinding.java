/*
 * Wraps the return_reason layout in a binding whose five child views and root are resolved once,
 * by bind, after inflate or on an existing root. Lookups stop at the first absent child, and bind
 * throws naming its resource id, so a binding exists only when every view is present.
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

import icg.android.controls.MainMenuSaveCancel;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.returnReason.ReturnReasonFrame;
import icg.android.start.R;

public final class ReturnReasonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ReturnReasonFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  /**
   * The mainMenu here is typed as MainMenuSaveCancel, so the view with that id must be of that
   * class.
   */
  @NonNull
  public final MainMenuSaveCancel mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ReturnReasonBinding(@NonNull RelativeLayout rootView, @NonNull ReturnReasonFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuSaveCancel mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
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
  public static ReturnReasonBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the parentless form, so the returned root is neither attached nor given container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReturnReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment happens by hand below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.return_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReturnReasonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any null result breaks to the throw after this block, leaving id set to the view that was
    // not found.
    missingId: {
      id = R.id.frame;
      ReturnReasonFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.keyboard;
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // The root itself is reused as layout; if it is not a RelativeLayout, a ClassCastException
      // occurs rather than the missing-view error.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuSaveCancel mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      // This line is only reached once all five lookups succeed.
      return new ReturnReasonBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup,
          layout, mainMenu, messageBox);
    }
    // For example, if frame is absent, the block breaks on the first lookup and keyboard is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

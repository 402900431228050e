/*
 * Wraps an inflated file-selection screen so callers reach its controls through eleven typed
 * public fields instead of repeated findViewById calls. Both inflate overloads create the
 * hierarchy and hand it to bind. bind looks up each required child in turn and builds the instance
 * through the private constructor only when every lookup succeeds. The root must be a
 * RelativeLayout; it is stored privately, returned by getRoot and also exposed as layout, so both
 * refer to one object.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.activities.fileSelectionActivity.FileSelectionSummary;
import icg.android.activities.fileSelectionActivity.MainMenuFileSelection;
import icg.android.controls.BlackPopupMessage;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.PagerView;
import icg.android.controls.TitleView;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.lite.LiteMessageBox;
import icg.android.start.R;

public final class FileselectionBinding implements ViewBinding {
  /**
   * bind also assigns this same object to layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final BlackPopupMessage blackPopupMessage;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuFileSelection mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final PagerView pager;

  @NonNull
  public final FileSelectionSummary summary;

  @NonNull
  public final TitleView title;

  /**
   * Private, so instances come only from bind, which passes each argument only after finding it
   * non-null.
   */
  private FileselectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull BlackPopupMessage blackPopupMessage,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuFileSelection mainMenu, @NonNull MessageBox messageBox,
      @NonNull PagerView pager, @NonNull FileSelectionSummary summary, @NonNull TitleView title) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.blackPopupMessage = blackPopupMessage;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.pager = pager;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileselectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent still supplies layout params for
    // the root.
    View root = inflater.inflate(R.layout.fileselection, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view throws when the root is already inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FileselectionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that
    // failed; the block exits normally only through its return.
    missingId: {
      id = R.id.backgroundImage;
      // findChildViewById searches the root's descendants, not the root itself, and lookups run in
      // field-name order, so the first missing view in that order is the one reported.
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.blackPopupMessage;
      BlackPopupMessage blackPopupMessage = ViewBindings.findChildViewById(rootView, id);
      if (blackPopupMessage == null) {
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

      // The root itself serves as layout, so no lookup is needed; a root of another type throws
      // ClassCastException here, but only once the four views above were found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuFileSelection mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.pager;
      PagerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.summary;
      FileSelectionSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FileselectionBinding((RelativeLayout) rootView, backgroundImage,
          blackPopupMessage, keyboard, keyboardPopup, layout, liteMessageBox, mainMenu, messageBox,
          pager, summary, title);
    }
    // Example: if backgroundImage exists but blackPopupMessage does not, id still equals
    // R.id.blackPopupMessage and its full resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

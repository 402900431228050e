/*
 * Gives typed access to the views of the postype layout: its frame, main menu, two message boxes,
 * an options popup and a service types popup. inflate produces the root view and passes it to
 * bind. bind finds each child by id and builds the unchanging binding only after all of them are
 * found. A missing child raises an exception that names it.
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
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.posType.MainMenuPosType;
import icg.android.posType.PosTypeFrame;
import icg.android.posType.ServiceTypesPopup;
import icg.android.start.R;

/**
 * Holds only final references, so a binding always points at the view tree it was bound to and
 * never needs refreshing.
 */
public final class PostypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PosTypeFrame frame;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuPosType mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final ServiceTypesPopup serviceTypesPopup;

  private PostypeBinding(@NonNull RelativeLayout rootView, @NonNull PosTypeFrame frame,
      @NonNull LiteMessageBox liteMessageBox, @NonNull MainMenuPosType mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup,
      @NonNull ServiceTypesPopup serviceTypesPopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.serviceTypesPopup = serviceTypesPopup;
  }

  /**
   * Returns the same RelativeLayout that was given to bind, typed more narrowly than the interface
   * requires.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the layout params for parent
    // while still returning the layout's own root; attaching afterwards avoids getting the parent
    // back from inflate. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.postype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in the order frame, liteMessageBox, mainMenu, messageBox, optionsPopup,
   * serviceTypesPopup; when several are missing, only the first in this order is reported.
   */
  @NonNull
  public static PostypeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.frame;
      PosTypeFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuPosType mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.serviceTypesPopup;
      ServiceTypesPopup serviceTypesPopup = ViewBindings.findChildViewById(rootView, id);
      if (serviceTypesPopup == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a layout whose root is another view type
      // raises ClassCastException even after every child was found.
      return new PostypeBinding((RelativeLayout) rootView, frame, liteMessageBox, mainMenu,
          messageBox, optionsPopup, serviceTypesPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

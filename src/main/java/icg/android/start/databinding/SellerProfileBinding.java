/*
 * Binds the seller profile screen: a frame, two message boxes and a main menu under a
 * RelativeLayout root, obtained by inflating R.layout.seller_profile or from a tree the caller
 * already holds. bind looks up the four children in a fixed order and builds the instance only if
 * all are found; otherwise it throws a NullPointerException carrying the missing view's resource
 * name. This class has no separate public field for the root, which is reachable only through
 * getRoot.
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
import icg.android.sellerProfile.MainMenuSellerProfile;
import icg.android.sellerProfile.ProfileFrame;
import icg.android.start.R;

public final class SellerProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProfileFrame frame;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuSellerProfile mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Private, and bind is its only caller, so every field is non-null once an instance exists.
   */
  private SellerProfileBinding(@NonNull RelativeLayout rootView, @NonNull ProfileFrame frame,
      @NonNull LiteMessageBox liteMessageBox, @NonNull MainMenuSellerProfile mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SellerProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with false gives the root layout params for that parent; the view is added
   * to it only when attachToParent is true.
   */
  @NonNull
  public static SellerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.seller_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SellerProfileBinding bind(@NonNull View rootView) {
    // Holds the ID currently being checked so the failure path below can name it.
    int id;
    missingId: {
      id = R.id.frame;
      ProfileFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuSellerProfile mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      // The cast requires the root of seller_profile to be a RelativeLayout; any other root type
      // throws ClassCastException here, after all four children were found.
      return new SellerProfileBinding((RelativeLayout) rootView, frame, liteMessageBox, mainMenu,
          messageBox);
    }
    // Example: frame is found but liteMessageBox is missing; the break leaves id at
    // R.id.liteMessageBox, so the message names liteMessageBox, and mainMenu and messageBox are
    // not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

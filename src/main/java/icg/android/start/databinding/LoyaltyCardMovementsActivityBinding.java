/*
 * Binds the loyalty_card_movements_activity layout: a RelativeLayout root holding a movements
 * frame, a main menu and a message box. inflate produces the tree and delegates to bind. bind
 * checks the three children in order and either builds the immutable binding or throws a
 * NullPointerException naming the first one missing.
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

import icg.android.controls.MainMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.loyalty.movements.LoyaltyCardMovementsFrame;
import icg.android.start.R;

public final class LoyaltyCardMovementsActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoyaltyCardMovementsFrame frame;

  @NonNull
  public final MainMenu menu;

  @NonNull
  public final MessageBox messageBox;

  private LoyaltyCardMovementsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LoyaltyCardMovementsFrame frame, @NonNull MainMenu menu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.menu = menu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyCardMovementsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoyaltyCardMovementsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true the inflater would return the parent instead of the layout root.
    // Attaching is therefore done by hand, so root stays the layout's own top view for bind.
    View root = inflater.inflate(R.layout.loyalty_card_movements_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyaltyCardMovementsActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id before searching so that, on a break, id names the view that was
      // missing.
      id = R.id.frame;
      LoyaltyCardMovementsFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.menu;
      MainMenu menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose top element is not a RelativeLayout
      // fails here with a ClassCastException.
      return new LoyaltyCardMovementsActivityBinding((RelativeLayout) rootView, frame, menu,
          messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

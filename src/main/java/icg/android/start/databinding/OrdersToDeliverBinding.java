/*
 * Gives typed access to the orders_to_deliver screen: its frame, main menu and message box plus
 * the state, channel, channel-config, driver, error and options popups that live in the same tree.
 * inflate builds the tree and hands it to bind, which finds ten children by id, reuses the root as
 * the layout field and passes all eleven to the private constructor. Because every popup is a
 * field of one binding, a caller holds a single object for the whole screen rather than looking
 * each view up. The first absent child ends bind with an exception naming its id.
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
import icg.android.drivers.controls.DriverSelectionPopup;
import icg.android.ordersToDeliver.ChangeStatePopup;
import icg.android.ordersToDeliver.ChannelSelectionPopup;
import icg.android.ordersToDeliver.OrdersOptionsPopup;
import icg.android.ordersToDeliver.OrdersToDeliverFrame;
import icg.android.ordersToDeliver.StateSelectionPopup;
import icg.android.ordersToDeliver.channelConfigPopup.ChannelConfigPopup;
import icg.android.ordersToDeliver.errorPopup.ChannelOrderErrorPopup;
import icg.android.start.R;

public final class OrdersToDeliverBinding implements ViewBinding {
  /**
   * Top of the tree, returned by getRoot; the layout field refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ChangeStatePopup changeStatePopup;

  @NonNull
  public final ChannelConfigPopup channelConfigPopup;

  @NonNull
  public final ChannelSelectionPopup channelSelectionPopup;

  @NonNull
  public final DriverSelectionPopup driverPopup;

  @NonNull
  public final ChannelOrderErrorPopup errorPopup;

  @NonNull
  public final OrdersToDeliverFrame frame;

  /**
   * Filled from the root view itself in bind, not found by id, so it mirrors rootView.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OrdersOptionsPopup optionsPopup;

  @NonNull
  public final StateSelectionPopup stateSelectionPopup;

  /**
   * Reached only from bind, after all ten lookups returned views.
   */
  private OrdersToDeliverBinding(@NonNull RelativeLayout rootView,
      @NonNull ChangeStatePopup changeStatePopup, @NonNull ChannelConfigPopup channelConfigPopup,
      @NonNull ChannelSelectionPopup channelSelectionPopup,
      @NonNull DriverSelectionPopup driverPopup, @NonNull ChannelOrderErrorPopup errorPopup,
      @NonNull OrdersToDeliverFrame frame, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull OrdersOptionsPopup optionsPopup, @NonNull StateSelectionPopup stateSelectionPopup) {
    this.rootView = rootView;
    this.changeStatePopup = changeStatePopup;
    this.channelConfigPopup = channelConfigPopup;
    this.channelSelectionPopup = channelSelectionPopup;
    this.driverPopup = driverPopup;
    this.errorPopup = errorPopup;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.stateSelectionPopup = stateSelectionPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrdersToDeliverBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrdersToDeliverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a parent, if given, only supplies layout params of its own kind.
    View root = inflater.inflate(R.layout.orders_to_deliver, parent, false);
    // True with a null parent fails at addView, so callers that attach must pass the container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrdersToDeliverBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // The block is left either by return, when every lookup succeeds, or by break, with id naming
    // the lookup that failed.
    missingId: {
      id = R.id.changeStatePopup;
      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException on assignment, before the null check.
      ChangeStatePopup changeStatePopup = ViewBindings.findChildViewById(rootView, id);
      if (changeStatePopup == null) {
        break missingId;
      }

      id = R.id.channelConfigPopup;
      ChannelConfigPopup channelConfigPopup = ViewBindings.findChildViewById(rootView, id);
      if (channelConfigPopup == null) {
        break missingId;
      }

      id = R.id.channelSelectionPopup;
      ChannelSelectionPopup channelSelectionPopup = ViewBindings.findChildViewById(rootView, id);
      if (channelSelectionPopup == null) {
        break missingId;
      }

      id = R.id.driverPopup;
      DriverSelectionPopup driverPopup = ViewBindings.findChildViewById(rootView, id);
      if (driverPopup == null) {
        break missingId;
      }

      id = R.id.errorPopup;
      ChannelOrderErrorPopup errorPopup = ViewBindings.findChildViewById(rootView, id);
      if (errorPopup == null) {
        break missingId;
      }

      id = R.id.frame;
      OrdersToDeliverFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The cast sits between the frame and mainMenu lookups, so a root of another class throws
      // ClassCastException only after the first six lookups succeed.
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

      id = R.id.optionsPopup;
      OrdersOptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.stateSelectionPopup;
      StateSelectionPopup stateSelectionPopup = ViewBindings.findChildViewById(rootView, id);
      if (stateSelectionPopup == null) {
        break missingId;
      }

      return new OrdersToDeliverBinding((RelativeLayout) rootView, changeStatePopup,
          channelConfigPopup, channelSelectionPopup, driverPopup, errorPopup, frame, layout,
          mainMenu, messageBox, optionsPopup, stateSelectionPopup);
    }
    // Example: if only stateSelectionPopup is absent, all nine earlier lookups pass, id is
    // R.id.stateSelectionPopup, and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the omnichannel_orders_to_deliver layout to typed fields. These are the popups for
 * changing state, configuring a channel, selecting a state and picking options, plus a frame, a
 * main menu and a message box. inflate always delegates to bind. bind checks the seven children in
 * a fixed order and throws NullPointerException with the first missing id's name. Only a full set
 * reaches the private constructor, and the root RelativeLayout is stored as both rootView and
 * layout.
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
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersOptionsPopup;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverFrame;
import icg.android.ordersToDeliver.ChangeStatePopup;
import icg.android.ordersToDeliver.StateSelectionPopup;
import icg.android.ordersToDeliver.channelConfigPopup.ChannelConfigPopup;
import icg.android.start.R;

public final class OmnichannelOrdersToDeliverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ChangeStatePopup changeStatePopup;

  @NonNull
  public final ChannelConfigPopup channelConfigPopup;

  @NonNull
  public final OmnichannelOrdersToDeliverFrame frame;

  /**
   * Same object as rootView, taken by casting the root in bind, not by a child lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Typed as OmnichannelOrdersOptionsPopup rather than a plain OptionsPopup, so the view at
   * R.id.optionsPopup must be of that class or bind fails with ClassCastException.
   */
  @NonNull
  public final OmnichannelOrdersOptionsPopup optionsPopup;

  @NonNull
  public final StateSelectionPopup stateSelectionPopup;

  private OmnichannelOrdersToDeliverBinding(@NonNull RelativeLayout rootView,
      @NonNull ChangeStatePopup changeStatePopup,
      @NonNull ChannelConfigPopup channelConfigPopup,
      @NonNull OmnichannelOrdersToDeliverFrame frame, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull OmnichannelOrdersOptionsPopup optionsPopup,
      @NonNull StateSelectionPopup stateSelectionPopup) {
    this.rootView = rootView;
    this.changeStatePopup = changeStatePopup;
    this.channelConfigPopup = channelConfigPopup;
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
  public static OmnichannelOrdersToDeliverBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OmnichannelOrdersToDeliverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false to the inflater regardless of the caller's flag. The flag
    // is honoured by the addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.omnichannel_orders_to_deliver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OmnichannelOrdersToDeliverBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in the order of this block. If changeStatePopup and stateSelectionPopup are
      // both missing, only changeStatePopup is reported, because the first break ends the block.
      id = R.id.changeStatePopup;
      ChangeStatePopup changeStatePopup = ViewBindings.findChildViewById(rootView, id);
      if (changeStatePopup == null) {
        break missingId;
      }

      id = R.id.channelConfigPopup;
      ChannelConfigPopup channelConfigPopup = ViewBindings.findChildViewById(rootView, id);
      if (channelConfigPopup == null) {
        break missingId;
      }

      id = R.id.frame;
      OmnichannelOrdersToDeliverFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The root cast sits between lookups but sets no id. A wrong root type therefore throws
      // ClassCastException, not the missing-view exception.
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
      OmnichannelOrdersOptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      // This is the last of the seven checks; passing it means the constructor below receives no
      // null view.
      id = R.id.stateSelectionPopup;
      StateSelectionPopup stateSelectionPopup = ViewBindings.findChildViewById(rootView, id);
      if (stateSelectionPopup == null) {
        break missingId;
      }

      return new OmnichannelOrdersToDeliverBinding((RelativeLayout) rootView, changeStatePopup,
          channelConfigPopup, frame, layout, mainMenu, messageBox, optionsPopup, stateSelectionPopup);
    }
    // Reached only through a break, so id is one of the seven looked-up ids and never the root's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

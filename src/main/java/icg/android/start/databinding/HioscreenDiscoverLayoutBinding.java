/*
 * Binds the views of the hioscreen_discover_layout resource to typed, final fields so callers can
 * reach them without their own findViewById calls. Either inflate overload builds the view tree
 * and hands its root to bind. bind looks up fourteen child ids in a fixed order, stops and throws
 * at the first one it cannot find, and otherwise passes all of them with the root to the private
 * constructor. Instances are built only through bind, so every field of a returned binding is
 * non-null and fixed for its lifetime.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.HioScreenMainMenu;

public final class HioscreenDiscoverLayoutBinding implements ViewBinding {
  /**
   * The inflated layout root, typed as ConstraintLayout because bind casts the root to that class;
   * getRoot returns this same object.
   */
  private final ConstraintLayout rootView;

  public final CustomTextView availableDevicesText;

  public final LinearLayout connectedTo;

  public final TextView connectedToText;

  public final TextView connectedToTitel;

  public final CustomRecyclerView devicesList;

  public final RecyclerView logScrollView;

  public final HioScreenMainMenu mainMenu;

  public final View margins;

  public final Button refresh;

  public final LinearLayout serverConnected;

  public final TextView serverConnectedText;

  public final TextView serverTitle;

  public final CustomImageButton startDiscoveryButton;

  public final CustomTextView title;

  /**
   * Only bind calls this constructor, after checking every view argument against null, so it
   * stores them without checks of its own.
   */
  private HioscreenDiscoverLayoutBinding(ConstraintLayout rootView,
      CustomTextView availableDevicesText, LinearLayout connectedTo, TextView connectedToText,
      TextView connectedToTitel, CustomRecyclerView devicesList, RecyclerView logScrollView,
      HioScreenMainMenu mainMenu, View margins, Button refresh, LinearLayout serverConnected,
      TextView serverConnectedText, TextView serverTitle, CustomImageButton startDiscoveryButton,
      CustomTextView title) {
    this.rootView = rootView;
    this.availableDevicesText = availableDevicesText;
    this.connectedTo = connectedTo;
    this.connectedToText = connectedToText;
    this.connectedToTitel = connectedToTitel;
    this.devicesList = devicesList;
    this.logScrollView = logScrollView;
    this.mainMenu = mainMenu;
    this.margins = margins;
    this.refresh = refresh;
    this.serverConnected = serverConnected;
    this.serverConnectedText = serverConnectedText;
    this.serverTitle = serverTitle;
    this.startDiscoveryButton = startDiscoveryButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenDiscoverLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenDiscoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout parameters for the
    // parent's type while still returning the inflated root; passing true would return parent
    // instead, which bind could not use.
    View root = inflater.inflate(R.layout.hioscreen_discover_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenDiscoverLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // id is set before each lookup, so when the block breaks, id holds the first absent view's id.
    // If refresh is missing, for example, the eight views before it were found, id equals
    // R.id.refresh, and no later view is searched.
    missingId: {
      id = R.id.availableDevicesText;
      CustomTextView availableDevicesText = ViewBindings.findChildViewById(rootView, id);
      if (availableDevicesText == null) {
        break missingId;
      }

      id = R.id.connectedTo;
      LinearLayout connectedTo = ViewBindings.findChildViewById(rootView, id);
      if (connectedTo == null) {
        break missingId;
      }

      id = R.id.connectedToText;
      TextView connectedToText = ViewBindings.findChildViewById(rootView, id);
      if (connectedToText == null) {
        break missingId;
      }

      id = R.id.connectedToTitel;
      TextView connectedToTitel = ViewBindings.findChildViewById(rootView, id);
      if (connectedToTitel == null) {
        break missingId;
      }

      id = R.id.devicesList;
      CustomRecyclerView devicesList = ViewBindings.findChildViewById(rootView, id);
      if (devicesList == null) {
        break missingId;
      }

      id = R.id.logScrollView;
      RecyclerView logScrollView = ViewBindings.findChildViewById(rootView, id);
      if (logScrollView == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      HioScreenMainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.margins;
      View margins = ViewBindings.findChildViewById(rootView, id);
      if (margins == null) {
        break missingId;
      }

      id = R.id.refresh;
      Button refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.serverConnected;
      LinearLayout serverConnected = ViewBindings.findChildViewById(rootView, id);
      if (serverConnected == null) {
        break missingId;
      }

      id = R.id.serverConnectedText;
      TextView serverConnectedText = ViewBindings.findChildViewById(rootView, id);
      if (serverConnectedText == null) {
        break missingId;
      }

      id = R.id.serverTitle;
      TextView serverTitle = ViewBindings.findChildViewById(rootView, id);
      if (serverTitle == null) {
        break missingId;
      }

      id = R.id.startDiscoveryButton;
      CustomImageButton startDiscoveryButton = ViewBindings.findChildViewById(rootView, id);
      if (startDiscoveryButton == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; a root of another class ends in
      // ClassCastException rather than the NullPointerException below.
      return new HioscreenDiscoverLayoutBinding((ConstraintLayout) rootView, availableDevicesText,
          connectedTo, connectedToText, connectedToTitel, devicesList, logScrollView, mainMenu,
          margins, refresh, serverConnected, serverConnectedText, serverTitle, startDiscoveryButton,
          title);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name so the
    // message names the view; in the case above, the message ends in refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the kds_connection_status layout, whose root is a
 * ConstraintLayout. The inflate overloads inflate the layout and, if asked, attach it, then both
 * hand the root to bind; a caller with an existing root may call bind directly. bind resolves
 * nineteen required children one by one and throws with the resource name of the first one
 * missing. Otherwise it passes them all, with the cast root, to the private constructor, and every
 * public field is then non-null.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.components.connection_status.KDSGraphNodesLayout;

public final class KdsConnectionStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and is set only by the constructor, so the references never change
   * after bind returns.
   */
  @NonNull
  public final CustomImageButton closeButton;

  @NonNull
  public final ImageView connectionIcon;

  @NonNull
  public final CustomTextView connectionStatus;

  @NonNull
  public final CustomTextView connectionStatusExtra;

  @NonNull
  public final CustomImageButton currentDevice;

  /**
   * A Guideline is an ordinary view in the ConstraintLayout hierarchy, so bind looks it up and
   * requires it like any other child.
   */
  @NonNull
  public final Guideline guide;

  @NonNull
  public final View headerSeparator;

  @NonNull
  public final CustomTextView ip;

  @NonNull
  public final CustomTextView ipPortLabel;

  @NonNull
  public final LinearLayout network;

  @NonNull
  public final ImageView networkIcon;

  @NonNull
  public final CustomTextView networkLabel;

  @NonNull
  public final CustomTextView networkName;

  /**
   * Typed as KDSGraphNodesLayout, so the lookup result is cast to that class; a view with this ID
   * of any other class makes bind throw ClassCastException.
   */
  @NonNull
  public final KDSGraphNodesLayout nodesGraph;

  @NonNull
  public final View panelLeftSepartor;

  @NonNull
  public final View panelSeparator;

  @NonNull
  public final CustomTextView port;

  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final CustomTextView title;

  /**
   * Reachable only from bind, which supplies every argument after its null checks, so the
   * constructor itself only stores the references.
   */
  private KdsConnectionStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButton closeButton, @NonNull ImageView connectionIcon,
      @NonNull CustomTextView connectionStatus, @NonNull CustomTextView connectionStatusExtra,
      @NonNull CustomImageButton currentDevice, @NonNull Guideline guide,
      @NonNull View headerSeparator, @NonNull CustomTextView ip, @NonNull CustomTextView ipPortLabel,
      @NonNull LinearLayout network, @NonNull ImageView networkIcon,
      @NonNull CustomTextView networkLabel, @NonNull CustomTextView networkName,
      @NonNull KDSGraphNodesLayout nodesGraph, @NonNull View panelLeftSepartor,
      @NonNull View panelSeparator, @NonNull CustomTextView port,
      @NonNull ConstraintLayout rightPanel, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.connectionIcon = connectionIcon;
    this.connectionStatus = connectionStatus;
    this.connectionStatusExtra = connectionStatusExtra;
    this.currentDevice = currentDevice;
    this.guide = guide;
    this.headerSeparator = headerSeparator;
    this.ip = ip;
    this.ipPortLabel = ipPortLabel;
    this.network = network;
    this.networkIcon = networkIcon;
    this.networkLabel = networkLabel;
    this.networkName = networkName;
    this.nodesGraph = nodesGraph;
    this.panelLeftSepartor = panelLeftSepartor;
    this.panelSeparator = panelSeparator;
    this.port = port;
    this.rightPanel = rightPanel;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsConnectionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the inflated root free for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsConnectionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is always false, so inflate returns the layout's own root; the parent is
    // used only to build LayoutParams for that root.
    View root = inflater.inflate(R.layout.kds_connection_status, parent, false);
    // If attachToParent is true, parent must not be null, since addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached, so a missing view throws while the root is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static KdsConnectionStatusBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to report its resource ID.
    int id;
    // The labelled block lets any failed lookup skip the return and reach the throw, with id
    // holding the ID that failed.
    missingId: {
      // Lookups run in the order shown, so when several views are absent only the earliest in this
      // order is reported.
      id = R.id.close_button;
      // findChildViewById reaches views at any depth below the root, so a view nested inside
      // rightPanel or network is found as well.
      CustomImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.connection_icon;
      ImageView connectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectionIcon == null) {
        break missingId;
      }

      id = R.id.connection_status;
      CustomTextView connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      id = R.id.connection_status_extra;
      CustomTextView connectionStatusExtra = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusExtra == null) {
        break missingId;
      }

      id = R.id.current_device;
      CustomImageButton currentDevice = ViewBindings.findChildViewById(rootView, id);
      if (currentDevice == null) {
        break missingId;
      }

      id = R.id.guide;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.header_separator;
      View headerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (headerSeparator == null) {
        break missingId;
      }

      id = R.id.ip;
      CustomTextView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.ip_port_label;
      CustomTextView ipPortLabel = ViewBindings.findChildViewById(rootView, id);
      if (ipPortLabel == null) {
        break missingId;
      }

      id = R.id.network;
      LinearLayout network = ViewBindings.findChildViewById(rootView, id);
      if (network == null) {
        break missingId;
      }

      id = R.id.network_icon;
      ImageView networkIcon = ViewBindings.findChildViewById(rootView, id);
      if (networkIcon == null) {
        break missingId;
      }

      id = R.id.network_label;
      CustomTextView networkLabel = ViewBindings.findChildViewById(rootView, id);
      if (networkLabel == null) {
        break missingId;
      }

      id = R.id.network_name;
      CustomTextView networkName = ViewBindings.findChildViewById(rootView, id);
      if (networkName == null) {
        break missingId;
      }

      id = R.id.nodes_graph;
      KDSGraphNodesLayout nodesGraph = ViewBindings.findChildViewById(rootView, id);
      if (nodesGraph == null) {
        break missingId;
      }

      id = R.id.panel_left_separtor;
      View panelLeftSepartor = ViewBindings.findChildViewById(rootView, id);
      if (panelLeftSepartor == null) {
        break missingId;
      }

      id = R.id.panel_separator;
      View panelSeparator = ViewBindings.findChildViewById(rootView, id);
      if (panelSeparator == null) {
        break missingId;
      }

      id = R.id.port;
      CustomTextView port = ViewBindings.findChildViewById(rootView, id);
      if (port == null) {
        break missingId;
      }

      id = R.id.right_panel;
      ConstraintLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, not looked up; a root of any other class makes bind
      // throw ClassCastException.
      return new KdsConnectionStatusBinding((ConstraintLayout) rootView, closeButton, connectionIcon,
          connectionStatus, connectionStatusExtra, currentDevice, guide, headerSeparator, ip,
          ipPortLabel, network, networkIcon, networkLabel, networkName, nodesGraph,
          panelLeftSepartor, panelSeparator, port, rightPanel, title);
    }
    // Reached only by a break. The numeric ID is turned into its full resource name, so the
    // message names the view, for example one ending in id/nodes_graph when nodes_graph is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a partly filled binding: it either completes or throws here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the hioscreen_menu layout (buttons, groups, dividers, a currentTime text, an
 * image view and a table filter) to final fields under a LinearLayout root. inflate builds the
 * view tree from the layout resource and passes its root to bind. bind looks up seventeen child
 * ids in a fixed order and constructs the binding only when all are found. On the first absent id
 * it stops and throws a NullPointerException naming that id, so a returned binding never holds a
 * null view.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.components.menu.tableFilter.HioScreenTableFilter;

public final class HioscreenMenuBinding implements ViewBinding {
  /**
   * The layout root, cast to LinearLayout by bind and returned unchanged by getRoot.
   */
  private final LinearLayout rootView;

  public final LinearLayout actionList;

  public final CustomImageButton actionListButton;

  public final CustomTextView currentTime;

  /**
   * dividerVertical and dividerVertical2 are typed as plain View, so only View methods are
   * available on them without a cast.
   */
  public final View dividerVertical;

  public final View dividerVertical2;

  public final CustomImageButton leftAllButton;

  public final CustomImageButton leftButton;

  public final CustomImageButton menuButton;

  public final LinearLayout movementGroup;

  public final CustomImageButton rightAllButton;

  public final CustomImageButton rightButton;

  public final HioScreenTableFilter tablesFilter;

  public final CustomImageButton unselectAllButton;

  public final LinearLayout unselectAllGroup;

  public final ImageView wifiIcon;

  public final LinearLayout zoomGroup;

  public final CustomImageButton zoomInButton;

  /**
   * Called only from bind, with the root and seventeen views already checked against null.
   */
  private HioscreenMenuBinding(LinearLayout rootView, LinearLayout actionList,
      CustomImageButton actionListButton, CustomTextView currentTime, View dividerVertical,
      View dividerVertical2, CustomImageButton leftAllButton, CustomImageButton leftButton,
      CustomImageButton menuButton, LinearLayout movementGroup, CustomImageButton rightAllButton,
      CustomImageButton rightButton, HioScreenTableFilter tablesFilter,
      CustomImageButton unselectAllButton, LinearLayout unselectAllGroup, ImageView wifiIcon,
      LinearLayout zoomGroup, CustomImageButton zoomInButton) {
    this.rootView = rootView;
    this.actionList = actionList;
    this.actionListButton = actionListButton;
    this.currentTime = currentTime;
    this.dividerVertical = dividerVertical;
    this.dividerVertical2 = dividerVertical2;
    this.leftAllButton = leftAllButton;
    this.leftButton = leftButton;
    this.menuButton = menuButton;
    this.movementGroup = movementGroup;
    this.rightAllButton = rightAllButton;
    this.rightButton = rightButton;
    this.tablesFilter = tablesFilter;
    this.unselectAllButton = unselectAllButton;
    this.unselectAllGroup = unselectAllGroup;
    this.wifiIcon = wifiIcon;
    this.zoomGroup = zoomGroup;
    this.zoomInButton = zoomInButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied until the caller
    // attaches it with its own layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters suited to parent
    // while returning the root itself. Attaching then happens by hand, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.hioscreen_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenMenuBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      // Each lookup below sets id first. If, say, wifi_icon is absent after the fourteen views
      // before it were found, the block breaks with id equal to R.id.wifi_icon, and zoomGroup and
      // zoomInButton are never searched.
      id = R.id.actionList;
      LinearLayout actionList = ViewBindings.findChildViewById(rootView, id);
      if (actionList == null) {
        break missingId;
      }

      id = R.id.actionListButton;
      CustomImageButton actionListButton = ViewBindings.findChildViewById(rootView, id);
      if (actionListButton == null) {
        break missingId;
      }

      id = R.id.currentTime;
      CustomTextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.dividerVertical;
      View dividerVertical = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical == null) {
        break missingId;
      }

      id = R.id.dividerVertical2;
      View dividerVertical2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical2 == null) {
        break missingId;
      }

      id = R.id.leftAllButton;
      CustomImageButton leftAllButton = ViewBindings.findChildViewById(rootView, id);
      if (leftAllButton == null) {
        break missingId;
      }

      id = R.id.leftButton;
      CustomImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      CustomImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.movementGroup;
      LinearLayout movementGroup = ViewBindings.findChildViewById(rootView, id);
      if (movementGroup == null) {
        break missingId;
      }

      id = R.id.rightAllButton;
      CustomImageButton rightAllButton = ViewBindings.findChildViewById(rootView, id);
      if (rightAllButton == null) {
        break missingId;
      }

      id = R.id.rightButton;
      CustomImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.tablesFilter;
      // findChildViewById returns its result as whatever type it is assigned to. If the view under
      // this id is not a HioScreenTableFilter, the assignment throws ClassCastException rather
      // than taking the missing-view path.
      HioScreenTableFilter tablesFilter = ViewBindings.findChildViewById(rootView, id);
      if (tablesFilter == null) {
        break missingId;
      }

      id = R.id.unselectAllButton;
      CustomImageButton unselectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (unselectAllButton == null) {
        break missingId;
      }

      id = R.id.unselectAllGroup;
      LinearLayout unselectAllGroup = ViewBindings.findChildViewById(rootView, id);
      if (unselectAllGroup == null) {
        break missingId;
      }

      id = R.id.wifi_icon;
      ImageView wifiIcon = ViewBindings.findChildViewById(rootView, id);
      if (wifiIcon == null) {
        break missingId;
      }

      id = R.id.zoomGroup;
      LinearLayout zoomGroup = ViewBindings.findChildViewById(rootView, id);
      if (zoomGroup == null) {
        break missingId;
      }

      id = R.id.zoomInButton;
      CustomImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new HioscreenMenuBinding((LinearLayout) rootView, actionList, actionListButton,
          currentTime, dividerVertical, dividerVertical2, leftAllButton, leftButton, menuButton,
          movementGroup, rightAllButton, rightButton, tablesFilter, unselectAllButton,
          unselectAllGroup, wifiIcon, zoomGroup, zoomInButton);
    }
    // getResourceName turns the int id into its full resource name; in the wifi_icon case above,
    // the message ends in wifi_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

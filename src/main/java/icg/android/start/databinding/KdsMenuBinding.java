/*
 * Binds the kds_menu layout, exposing its buttons, groups, dividers, clock text, wifi icon and
 * table filter as typed final fields. The inflate overloads inflate the layout and hand the root
 * view to bind. bind looks up all eighteen child views by id in a fixed order and constructs the
 * binding only if every one exists. The first id that cannot be found stops the lookups and raises
 * a NullPointerException naming that resource. Fields are set once in the private constructor, so
 * an instance always points at the views of one inflated tree.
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

import src.icg.android.hioscreen.components.menu.tableFilter.KDSTableFilter;

public final class KdsMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionList;

  @NonNull
  public final CustomImageButton actionListButton;

  @NonNull
  public final CustomImageButton backButton;

  @NonNull
  public final CustomTextView currentTime;

  @NonNull
  public final View dividerVertical;

  @NonNull
  public final View dividerVertical2;

  @NonNull
  public final CustomImageButton leftAllButton;

  @NonNull
  public final CustomImageButton leftButton;

  @NonNull
  public final CustomImageButton menuButton;

  @NonNull
  public final LinearLayout movementGroup;

  @NonNull
  public final CustomImageButton rightAllButton;

  @NonNull
  public final CustomImageButton rightButton;

  @NonNull
  public final KDSTableFilter tablesFilter;

  @NonNull
  public final CustomImageButton unselectAllButton;

  @NonNull
  public final LinearLayout unselectAllGroup;

  @NonNull
  public final ImageView wifiIcon;

  @NonNull
  public final LinearLayout zoomGroup;

  @NonNull
  public final CustomImageButton zoomInButton;

  /**
   * Private, so instances come only from bind, which passes in views it has already checked for
   * null.
   */
  private KdsMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionList,
      @NonNull CustomImageButton actionListButton, @NonNull CustomImageButton backButton,
      @NonNull CustomTextView currentTime, @NonNull View dividerVertical,
      @NonNull View dividerVertical2, @NonNull CustomImageButton leftAllButton,
      @NonNull CustomImageButton leftButton, @NonNull CustomImageButton menuButton,
      @NonNull LinearLayout movementGroup, @NonNull CustomImageButton rightAllButton,
      @NonNull CustomImageButton rightButton, @NonNull KDSTableFilter tablesFilter,
      @NonNull CustomImageButton unselectAllButton, @NonNull LinearLayout unselectAllGroup,
      @NonNull ImageView wifiIcon, @NonNull LinearLayout zoomGroup,
      @NonNull CustomImageButton zoomInButton) {
    this.rootView = rootView;
    this.actionList = actionList;
    this.actionListButton = actionListButton;
    this.backButton = backButton;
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
  public static KdsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: no layout params are derived from a container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root rather than parent, while parent still
    // supplies layout params. Attaching is done separately below so bind searches the right tree.
    View root = inflater.inflate(R.layout.kds_menu, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsMenuBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id holding the view just looked up. For example, if
    // movementGroup is missing, rightAllButton through zoomInButton are never searched, and the
    // exception names movementGroup.
    missingId: {
      id = R.id.actionList;
      // findChildViewById returns null when no view below rootView has the id. A view of the wrong
      // class is not null; it fails the cast on assignment with ClassCastException.
      LinearLayout actionList = ViewBindings.findChildViewById(rootView, id);
      if (actionList == null) {
        break missingId;
      }

      id = R.id.actionListButton;
      CustomImageButton actionListButton = ViewBindings.findChildViewById(rootView, id);
      if (actionListButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      CustomImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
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
      KDSTableFilter tablesFilter = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all eighteen lookups succeeded. The root is cast here, so a root that is
      // not a LinearLayout fails with ClassCastException even though every child was found.
      return new KdsMenuBinding((LinearLayout) rootView, actionList, actionListButton, backButton,
          currentTime, dividerVertical, dividerVertical2, leftAllButton, leftButton, menuButton,
          movementGroup, rightAllButton, rightButton, tablesFilter, unselectAllButton,
          unselectAllGroup, wifiIcon, zoomGroup, zoomInButton);
    }
    // getResourceName gives the id's package:type/entry name for the message, so the exception
    // points at the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

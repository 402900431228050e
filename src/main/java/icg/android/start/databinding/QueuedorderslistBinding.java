/*
 * Gives the queued orders list screen typed, final references to its panels, popups, keyboards,
 * viewers and pager, so callers need no lookups of their own. Either inflate overload builds the
 * view tree and passes its root to bind. Bind finds each required child by ID in a fixed order and
 * passes them all to the private constructor. If any child is absent it throws, so it never
 * returns a partly filled object. The root must be a RelativeLayout, and both getRoot and the
 * layout field return it.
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
import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.queuedOrderList.QueuedOrderListFilterPanel;
import icg.android.queuedOrderList.QueuedOrderListNumberPanel;
import icg.android.queuedOrderList.QueuedOrderListOptionsPopup;
import icg.android.saleList.SaleHeaderPageViewer;
import icg.android.start.R;

public final class QueuedorderslistBinding implements ViewBinding {
  /**
   * Holds the same object given to bind; it is kept private and reached through getRoot, as
   * ViewBinding requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final QueuedOrderListOptionsPopup documentOptionsPopup;

  @NonNull
  public final DocumentViewer documentViewer;

  @NonNull
  public final QueuedOrderListFilterPanel filterPanel;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Refers to the root view itself, not a child, because bind fills it by casting rootView, so
   * layout and getRoot() are the same object.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final QueuedOrderListNumberPanel numberPanel;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final SaleHeaderPageViewer pageViewer;

  @NonNull
  public final Pager pager;

  private QueuedorderslistBinding(@NonNull RelativeLayout rootView,
      @NonNull QueuedOrderListOptionsPopup documentOptionsPopup,
      @NonNull DocumentViewer documentViewer, @NonNull QueuedOrderListFilterPanel filterPanel,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenu mainMenu, @NonNull MessageBox messageBox,
      @NonNull QueuedOrderListNumberPanel numberPanel, @NonNull OptionsPopup optionsPopup,
      @NonNull SaleHeaderPageViewer pageViewer, @NonNull Pager pager) {
    this.rootView = rootView;
    this.documentOptionsPopup = documentOptionsPopup;
    this.documentViewer = documentViewer;
    this.filterPanel = filterPanel;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.numberPanel = numberPanel;
    this.optionsPopup = optionsPopup;
    this.pageViewer = pageViewer;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static QueuedorderslistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QueuedorderslistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root rather than the
    // parent; the parent still supplies layout parameters, and any attaching is done just below.
    View root = inflater.inflate(R.layout.queuedorderslist, parent, false);
    // Passing true requires a non-null parent; with null, parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QueuedorderslistBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // findChildViewById searches below rootView, not rootView itself, and yields null when nothing
    // matches; because the lookups run in this order, if numberPanel and pager are both missing
    // the error names numberPanel.
    missingId: {
      id = R.id.documentOptionsPopup;
      QueuedOrderListOptionsPopup documentOptionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (documentOptionsPopup == null) {
        break missingId;
      }

      id = R.id.documentViewer;
      DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
      if (documentViewer == null) {
        break missingId;
      }

      id = R.id.filterPanel;
      QueuedOrderListFilterPanel filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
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

      // The root cannot be found by a child search, so it is taken by cast; a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.numberPanel;
      QueuedOrderListNumberPanel numberPanel = ViewBindings.findChildViewById(rootView, id);
      if (numberPanel == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.pageViewer;
      SaleHeaderPageViewer pageViewer = ViewBindings.findChildViewById(rootView, id);
      if (pageViewer == null) {
        break missingId;
      }

      id = R.id.pager;
      Pager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; rootView is passed twice, as the private
      // root and as layout.
      return new QueuedorderslistBinding((RelativeLayout) rootView, documentOptionsPopup,
          documentViewer, filterPanel, keyboard, keyboardPopup, layout, mainMenu, messageBox,
          numberPanel, optionsPopup, pageViewer, pager);
    }
    // getResourceName gives the full package:type/entry form, so a missing pager yields a name
    // ending in id/pager; an ID unknown to these resources makes it throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

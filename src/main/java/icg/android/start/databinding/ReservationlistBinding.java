/*
 * Binds the views of the reservationlist layout to typed final fields, so callers reach them
 * without their own lookups. Callers either inflate the layout through inflate, which passes the
 * new root to bind, or give an already inflated root straight to bind. bind resolves each required
 * child in a fixed order. It either returns a binding with every field filled or throws an
 * exception naming the first id it could not find, so a returned binding never holds a null view.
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

import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.document.MainMenuDocument;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationList.ReservationFilterPopup;
import icg.android.reservationList.ReservationListFilterPanel;
import icg.android.reservationList.ReservationListHeaderPanel;
import icg.android.reservationList.ReservationListPageViewer;
import icg.android.start.R;

/**
 * All fields are set once, by the private constructor, and only bind calls that constructor.
 */
public final class ReservationlistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ReservationListFilterPanel filterPanel;

  @NonNull
  public final ReservationListHeaderPanel headerPanel;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * This is the same object as rootView: bind takes it from the root itself and does not look it
   * up.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuDocument mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final ReservationListPageViewer pageViewer;

  @NonNull
  public final Pager pager;

  @NonNull
  public final ReservationFilterPopup statePopup;

  private ReservationlistBinding(@NonNull RelativeLayout rootView,
      @NonNull ReservationListFilterPanel filterPanel,
      @NonNull ReservationListHeaderPanel headerPanel, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuDocument mainMenu, @NonNull MessageBox messageBox,
      @NonNull OptionsPopup optionsPopup, @NonNull ReservationListPageViewer pageViewer,
      @NonNull Pager pager, @NonNull ReservationFilterPopup statePopup) {
    this.rootView = rootView;
    this.filterPanel = filterPanel;
    this.headerPanel = headerPanel;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.pageViewer = pageViewer;
    this.pager = pager;
    this.statePopup = statePopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root that bind was given, as the ViewBinding contract requires.
    return rootView;
  }

  @NonNull
  public static ReservationlistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReservationlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, while parent is still used to
    // build the root's layout params. Attaching is done by hand below, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.reservationlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReservationlistBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // This is a labeled block: any null lookup jumps past the return to the throw below, with id
    // still holding the lookup that failed.
    missingId: {
      // Lookups run in this order, and the first absent view ends the scan, so later views are
      // never checked.
      id = R.id.filterPanel;
      ReservationListFilterPanel filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }

      id = R.id.headerPanel;
      ReservationListHeaderPanel headerPanel = ViewBindings.findChildViewById(rootView, id);
      if (headerPanel == null) {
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

      // The root is cast, not searched for. A root that is not a RelativeLayout fails here with a
      // ClassCastException rather than with the missing-view message.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuDocument mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.pageViewer;
      ReservationListPageViewer pageViewer = ViewBindings.findChildViewById(rootView, id);
      if (pageViewer == null) {
        break missingId;
      }

      id = R.id.pager;
      Pager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.statePopup;
      ReservationFilterPopup statePopup = ViewBindings.findChildViewById(rootView, id);
      if (statePopup == null) {
        break missingId;
      }

      // This is reached only when all ten lookups found their view.
      return new ReservationlistBinding((RelativeLayout) rootView, filterPanel, headerPanel,
          keyboard, keyboardPopup, layout, mainMenu, messageBox, optionsPopup, pageViewer, pager,
          statePopup);
    }
    // For example, if both keyboard and pager are absent, the scan breaks at keyboard, so only the
    // keyboard id's resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

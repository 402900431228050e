/*
 * Binds the seller selection screen, which carries twenty child views, among them menus, a
 * toolbar, a pager and page viewer, check-in and password panels, several popups and message
 * boxes, two keyboards and three floating buttons, plus the RelativeLayout root. Inflating
 * R.layout.sellerselection leads to bind, which resolves each child by ID in the same order as the
 * fields and returns an instance only when all twenty exist. The first absent ID stops the lookups
 * and is reported in a NullPointerException. Several fields share a class, three FloatingButton
 * and two ResultPopup, so those are told apart only by their IDs.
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

import icg.android.controls.BlackPopupMessage;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.CustomMessageBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.sellerSelection.CheckInPanel;
import icg.android.sellerSelection.InfoControl;
import icg.android.sellerSelection.InfoPopupVertical;
import icg.android.sellerSelection.MainMenuSellerSelection;
import icg.android.sellerSelection.PasswordPanel;
import icg.android.sellerSelection.ResultPopup;
import icg.android.sellerSelection.SellerPageViewer;
import icg.android.sellerSelection.SellerToolbar;
import icg.android.start.R;

public final class SellerselectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BlackPopupMessage blackPopupMessage;

  /**
   * One of three FloatingButton fields; with checkinButton and virusButton it is distinguished
   * solely by the ID bind looks up, not by its class.
   */
  @NonNull
  public final FloatingButton checkOutButton;

  @NonNull
  public final FloatingButton checkinButton;

  @NonNull
  public final CustomMessageBox customMessageBox;

  @NonNull
  public final InfoControl dateControl;

  @NonNull
  public final InfoPopup infoPopup;

  @NonNull
  public final InfoPopupVertical infoPopupVertical;

  /**
   * keyboard and keyboardNew have different classes, NumericKeyboard and NumericKeyPad, so each ID
   * in the layout must sit on a view of the matching class or bind throws ClassCastException.
   */
  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final NumericKeyPad keyboardNew;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not found by ID: bind stores the root view itself here, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuSellerSelection mainMenu;

  @NonNull
  public final SellerToolbar mainMenuVertical;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final CheckInPanel panel;

  @NonNull
  public final PasswordPanel passwordPanel;

  /**
   * resultPopup and waitPopup are separate ResultPopup views distinguished only by ID; exchanging
   * the two IDs in the layout would exchange what each field refers to without any error.
   */
  @NonNull
  public final ResultPopup resultPopup;

  @NonNull
  public final SellerPageViewer sellerPageViewer;

  @NonNull
  public final Pager sellerPager;

  @NonNull
  public final FloatingButton virusButton;

  @NonNull
  public final ResultPopup waitPopup;

  /**
   * Private, so instances come only from bind, after each of the twenty lookups returned a
   * non-null view.
   */
  private SellerselectionBinding(@NonNull RelativeLayout rootView,
      @NonNull BlackPopupMessage blackPopupMessage, @NonNull FloatingButton checkOutButton,
      @NonNull FloatingButton checkinButton, @NonNull CustomMessageBox customMessageBox,
      @NonNull InfoControl dateControl, @NonNull InfoPopup infoPopup,
      @NonNull InfoPopupVertical infoPopupVertical, @NonNull NumericKeyboard keyboard,
      @NonNull NumericKeyPad keyboardNew, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuSellerSelection mainMenu,
      @NonNull SellerToolbar mainMenuVertical, @NonNull MessageBox messageBox,
      @NonNull CheckInPanel panel, @NonNull PasswordPanel passwordPanel,
      @NonNull ResultPopup resultPopup, @NonNull SellerPageViewer sellerPageViewer,
      @NonNull Pager sellerPager, @NonNull FloatingButton virusButton,
      @NonNull ResultPopup waitPopup) {
    this.rootView = rootView;
    this.blackPopupMessage = blackPopupMessage;
    this.checkOutButton = checkOutButton;
    this.checkinButton = checkinButton;
    this.customMessageBox = customMessageBox;
    this.dateControl = dateControl;
    this.infoPopup = infoPopup;
    this.infoPopupVertical = infoPopupVertical;
    this.keyboard = keyboard;
    this.keyboardNew = keyboardNew;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.mainMenuVertical = mainMenuVertical;
    this.messageBox = messageBox;
    this.panel = panel;
    this.passwordPanel = passwordPanel;
    this.resultPopup = resultPopup;
    this.sellerPageViewer = sellerPageViewer;
    this.sellerPager = sellerPager;
    this.virusButton = virusButton;
    this.waitPopup = waitPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SellerselectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the parent for layout params but does not attach through the inflater; the view
   * is added to the parent only when attachToParent is true.
   */
  @NonNull
  public static SellerselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sellerselection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SellerselectionBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      id = R.id.blackPopupMessage;
      // Each lookup scans the root's descendants and yields null when the ID is absent; the first
      // null ends the block, so views later in the order are never searched.
      BlackPopupMessage blackPopupMessage = ViewBindings.findChildViewById(rootView, id);
      if (blackPopupMessage == null) {
        break missingId;
      }

      id = R.id.checkOutButton;
      FloatingButton checkOutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkOutButton == null) {
        break missingId;
      }

      id = R.id.checkinButton;
      FloatingButton checkinButton = ViewBindings.findChildViewById(rootView, id);
      if (checkinButton == null) {
        break missingId;
      }

      id = R.id.customMessageBox;
      CustomMessageBox customMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (customMessageBox == null) {
        break missingId;
      }

      id = R.id.dateControl;
      InfoControl dateControl = ViewBindings.findChildViewById(rootView, id);
      if (dateControl == null) {
        break missingId;
      }

      id = R.id.infoPopup;
      InfoPopup infoPopup = ViewBindings.findChildViewById(rootView, id);
      if (infoPopup == null) {
        break missingId;
      }

      id = R.id.infoPopupVertical;
      InfoPopupVertical infoPopupVertical = ViewBindings.findChildViewById(rootView, id);
      if (infoPopupVertical == null) {
        break missingId;
      }

      id = R.id.keyboard;
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardNew;
      NumericKeyPad keyboardNew = ViewBindings.findChildViewById(rootView, id);
      if (keyboardNew == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // Cast, not searched: the root lies outside the descendant search, and the cast throws
      // ClassCastException if the layout's root is another ViewGroup type.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuSellerSelection mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.mainMenuVertical;
      SellerToolbar mainMenuVertical = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuVertical == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.panel;
      CheckInPanel panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.passwordPanel;
      PasswordPanel passwordPanel = ViewBindings.findChildViewById(rootView, id);
      if (passwordPanel == null) {
        break missingId;
      }

      id = R.id.resultPopup;
      ResultPopup resultPopup = ViewBindings.findChildViewById(rootView, id);
      if (resultPopup == null) {
        break missingId;
      }

      id = R.id.sellerPageViewer;
      SellerPageViewer sellerPageViewer = ViewBindings.findChildViewById(rootView, id);
      if (sellerPageViewer == null) {
        break missingId;
      }

      id = R.id.sellerPager;
      Pager sellerPager = ViewBindings.findChildViewById(rootView, id);
      if (sellerPager == null) {
        break missingId;
      }

      id = R.id.virusButton;
      FloatingButton virusButton = ViewBindings.findChildViewById(rootView, id);
      if (virusButton == null) {
        break missingId;
      }

      id = R.id.waitPopup;
      ResultPopup waitPopup = ViewBindings.findChildViewById(rootView, id);
      if (waitPopup == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; because three FloatingButton and
      // two ResultPopup arguments share a class, a swap here would still compile and mix up those
      // fields.
      return new SellerselectionBinding((RelativeLayout) rootView, blackPopupMessage, checkOutButton,
          checkinButton, customMessageBox, dateControl, infoPopup, infoPopupVertical, keyboard,
          keyboardNew, keyboardPopup, layout, mainMenu, mainMenuVertical, messageBox, panel,
          passwordPanel, resultPopup, sellerPageViewer, sellerPager, virusButton, waitPopup);
    }
    // Example: if only panel is missing, the thirteen lookups before it succeed, id becomes
    // R.id.panel and the message names panel; passwordPanel and the views after it are not
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives the receipt design screen typed references to its design frames, language and line-format
 * popups, message box, main menu and receipt preview. Either inflate overload builds the tree and
 * hands the root to bind, which finds seven children by ID in order and throws on the first one
 * absent. Otherwise bind returns one object holding all of them, and its root and layout field are
 * the same RelativeLayout.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.receiptDesign.FreeFieldDesignFrame;
import icg.android.receiptDesign.LineFormatPopup;
import icg.android.receiptDesign.MainMenuReceiptDesign;
import icg.android.receiptDesign.ReceiptDesignFrame;
import icg.android.receiptDesign.receipt.ReceiptView;
import icg.android.start.R;

public final class ReceiptDesignBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ReceiptDesignFrame frame;

  @NonNull
  public final FreeFieldDesignFrame freeFieldFrame;

  @NonNull
  public final LanguageSelectionPopup languageSelectionPopup;

  /**
   * Not found by ID; bind casts rootView into it, so it is always identical to getRoot().
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LineFormatPopup lineFormat;

  @NonNull
  public final MainMenuReceiptDesign mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ReceiptView receiptView;

  /**
   * Private, so instances come only from bind, which has already rejected any missing view.
   */
  private ReceiptDesignBinding(@NonNull RelativeLayout rootView,
      @NonNull ReceiptDesignFrame frame, @NonNull FreeFieldDesignFrame freeFieldFrame,
      @NonNull LanguageSelectionPopup languageSelectionPopup, @NonNull RelativeLayout layout,
      @NonNull LineFormatPopup lineFormat, @NonNull MainMenuReceiptDesign mainMenu,
      @NonNull MessageBox messageBox, @NonNull ReceiptView receiptView) {
    this.rootView = rootView;
    this.frame = frame;
    this.freeFieldFrame = freeFieldFrame;
    this.languageSelectionPopup = languageSelectionPopup;
    this.layout = layout;
    this.lineFormat = lineFormat;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.receiptView = receiptView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptDesignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root; a given parent still provides
    // layout parameters, and attaching happens below only on request.
    View root = inflater.inflate(R.layout.receipt_design, parent, false);
    // With attachToParent true the parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptDesignBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Lookups cover descendants of rootView, not the root itself, and run in this order; if
    // lineFormat and receiptView are both missing, the error names lineFormat.
    missingId: {
      id = R.id.frame;
      ReceiptDesignFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.freeFieldFrame;
      FreeFieldDesignFrame freeFieldFrame = ViewBindings.findChildViewById(rootView, id);
      if (freeFieldFrame == null) {
        break missingId;
      }

      id = R.id.languageSelectionPopup;
      LanguageSelectionPopup languageSelectionPopup = ViewBindings.findChildViewById(rootView, id);
      if (languageSelectionPopup == null) {
        break missingId;
      }

      // The root cannot be found by a child search, so it is cast instead, which throws
      // ClassCastException for a root of any other type.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.lineFormat;
      LineFormatPopup lineFormat = ViewBindings.findChildViewById(rootView, id);
      if (lineFormat == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuReceiptDesign mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.receiptView;
      ReceiptView receiptView = ViewBindings.findChildViewById(rootView, id);
      if (receiptView == null) {
        break missingId;
      }

      // Runs only when all seven lookups succeeded; rootView is passed twice, as the private root
      // and as layout.
      return new ReceiptDesignBinding((RelativeLayout) rootView, frame, freeFieldFrame,
          languageSelectionPopup, layout, lineFormat, mainMenu, messageBox, receiptView);
    }
    // getResourceName produces the package:type/entry form, so a missing messageBox gives a
    // message ending in id/messageBox; an ID unknown to these resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

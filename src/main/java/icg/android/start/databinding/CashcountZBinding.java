/*
 * Binds the cashcount_z layout to typed fields for its twelve child views plus the RelativeLayout
 * root as layout. The children are a cash-count menu, a CashdroPopup, coin, control, general,
 * report and summary frames, a currency selector, a numeric keyboard with its popup, a message box
 * and a summary. inflate builds the tree and passes it to bind, and bind can also wrap a view
 * inflated elsewhere. Lookups run in a fixed order and stop at the first absent child with a
 * NullPointerException naming it, so every field of a returned binding is non-null.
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

import icg.android.cashcount.CashCountSummary;
import icg.android.cashcount.cashCountMenu.CashCountMenu;
import icg.android.cashcount.frames.CoinDeclarationFrame;
import icg.android.cashcount.frames.ControlFrame;
import icg.android.cashcount.frames.DeclarationFrame;
import icg.android.cashcount.frames.ReportFrame;
import icg.android.cashcount.frames.SummaryFrame;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.currencySelection.CurrencySelector;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;

public final class CashcountZBinding implements ViewBinding {
  /**
   * What getRoot() returns; the public layout field refers to this same view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CashCountMenu cashCountMenu;

  @NonNull
  public final CashdroPopup cashdroPopup;

  @NonNull
  public final CoinDeclarationFrame coinDeclarationFrame;

  @NonNull
  public final ControlFrame controlFrame;

  @NonNull
  public final CurrencySelector currencySelector;

  @NonNull
  public final DeclarationFrame declarationFrame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * The root itself rather than a child, so changes made through it affect the whole inflated
   * tree.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ReportFrame reportFrame;

  @NonNull
  public final CashCountSummary summary;

  @NonNull
  public final SummaryFrame summaryFrame;

  private CashcountZBinding(@NonNull RelativeLayout rootView,
      @NonNull CashCountMenu cashCountMenu, @NonNull CashdroPopup cashdroPopup,
      @NonNull CoinDeclarationFrame coinDeclarationFrame, @NonNull ControlFrame controlFrame,
      @NonNull CurrencySelector currencySelector, @NonNull DeclarationFrame declarationFrame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MessageBox messageBox,
      @NonNull ReportFrame reportFrame, @NonNull CashCountSummary summary,
      @NonNull SummaryFrame summaryFrame) {
    this.rootView = rootView;
    this.cashCountMenu = cashCountMenu;
    this.cashdroPopup = cashdroPopup;
    this.coinDeclarationFrame = coinDeclarationFrame;
    this.controlFrame = controlFrame;
    this.currencySelector = currencySelector;
    this.declarationFrame = declarationFrame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.messageBox = messageBox;
    this.reportFrame = reportFrame;
    this.summary = summary;
    this.summaryFrame = summaryFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashcountZBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned detached, without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashcountZBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only supplies layout params. The addView below
    // attaches when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.cashcount_z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashcountZBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID still set in id.
    int id;
    // Each of the twelve lookups is preceded by setting id. With keyboard and summaryFrame both
    // absent, the block breaks at keyboard, the seventh check, and the error names keyboard alone.
    missingId: {
      id = R.id.cashCountMenu;
      CashCountMenu cashCountMenu = ViewBindings.findChildViewById(rootView, id);
      if (cashCountMenu == null) {
        break missingId;
      }

      id = R.id.cashdroPopup;
      CashdroPopup cashdroPopup = ViewBindings.findChildViewById(rootView, id);
      if (cashdroPopup == null) {
        break missingId;
      }

      id = R.id.coinDeclarationFrame;
      CoinDeclarationFrame coinDeclarationFrame = ViewBindings.findChildViewById(rootView, id);
      if (coinDeclarationFrame == null) {
        break missingId;
      }

      id = R.id.controlFrame;
      ControlFrame controlFrame = ViewBindings.findChildViewById(rootView, id);
      if (controlFrame == null) {
        break missingId;
      }

      id = R.id.currencySelector;
      CurrencySelector currencySelector = ViewBindings.findChildViewById(rootView, id);
      if (currencySelector == null) {
        break missingId;
      }

      id = R.id.declarationFrame;
      DeclarationFrame declarationFrame = ViewBindings.findChildViewById(rootView, id);
      if (declarationFrame == null) {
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

      // Obtained by cast rather than findChildViewById, which searches only the root's
      // descendants. A root that is not a RelativeLayout throws ClassCastException here, after the
      // eight lookups above have succeeded.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.reportFrame;
      ReportFrame reportFrame = ViewBindings.findChildViewById(rootView, id);
      if (reportFrame == null) {
        break missingId;
      }

      id = R.id.summary;
      CashCountSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.summaryFrame;
      SummaryFrame summaryFrame = ViewBindings.findChildViewById(rootView, id);
      if (summaryFrame == null) {
        break missingId;
      }

      // rootView and layout are the same object, passed once as the root and once as the layout
      // field.
      return new CashcountZBinding((RelativeLayout) rootView, cashCountMenu, cashdroPopup,
          coinDeclarationFrame, controlFrame, currencySelector, declarationFrame, keyboard,
          keyboardPopup, layout, messageBox, reportFrame, summary, summaryFrame);
    }
    // getResourceName gives the package:type/name form of id for the message, so the log shows
    // which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

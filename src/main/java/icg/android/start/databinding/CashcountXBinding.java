/*
 * Binds the cashcount_x layout, a RelativeLayout root with a main menu, a message box, a report
 * frame and a cash-count summary, to typed fields. Either inflate overload builds the view tree
 * and hands it to bind. bind checks the four children in order and throws on the first absent one,
 * so callers get either a fully populated binding or an exception.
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
import icg.android.cashcount.frames.ReportFrame;
import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class CashcountXBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, reached through a cast rather than a lookup, since child lookups do
   * not return the root.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ReportFrame reportFrame;

  @NonNull
  public final CashCountSummary summary;

  private CashcountXBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull ReportFrame reportFrame, @NonNull CashCountSummary summary) {
    this.rootView = rootView;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.reportFrame = reportFrame;
    this.summary = summary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashcountXBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned detached and without container-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashcountXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the addView below decides attachment; attachToParent
    // true with a null parent fails there.
    View root = inflater.inflate(R.layout.cashcount_x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashcountXBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID still set in id.
    int id;
    missingId: {
      // The root cast comes first and needs no id. A root of another type throws
      // ClassCastException before any child is checked.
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

      return new CashcountXBinding((RelativeLayout) rootView, layout, mainMenu, messageBox,
          reportFrame, summary);
    }
    // id still holds the last ID tried, so if reportFrame is absent the message names reportFrame
    // even when summary is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the statistics_export layout: a SendReportFrame, a MainMenuSendReportExport menu and a
 * MessageBox inside a RelativeLayout root. Inflation goes through the inflate overloads and always
 * finishes in bind. bind resolves the three children by ID in a fixed order and throws on the
 * first one it cannot find. The root is exposed both as layout and through getRoot.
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
import icg.android.reports.export.MainMenuSendReportExport;
import icg.android.reports.export.SendReportFrame;
import icg.android.start.R;

public final class StatisticsExportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SendReportFrame frame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuSendReportExport mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private StatisticsExportBinding(@NonNull RelativeLayout rootView, @NonNull SendReportFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuSendReportExport mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatisticsExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from attaching the view, and the explicit addView
    // below does the attach instead. A true attachToParent with a null parent fails on that call.
    View root = inflater.inflate(R.layout.statistics_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsExportBinding bind(@NonNull View rootView) {
    // Every lookup stores its ID here before searching, which lets the code after the labelled
    // block name the view that broke the chain.
    int id;
    missingId: {
      id = R.id.frame;
      SendReportFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The cast runs only after frame is found. A wrong root type therefore surfaces as a
      // ClassCastException only when frame exists, and otherwise frame is reported as missing.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuSendReportExport mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new StatisticsExportBinding((RelativeLayout) rootView, frame, layout, mainMenu,
          messageBox);
    }
    // getResourceName gives the full package:type/entry name, and that name is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

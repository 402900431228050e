/*
 * Binds the single date selection screen to final fields: a RelativeLayout root with a main menu,
 * a summary, a year calendar and a year selector. inflate builds R.layout.dateselection and passes
 * the tree to bind. bind casts the root and then looks up each child by id, throwing with the
 * resource name of the first one absent.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.calendarView.YearCalendar;
import icg.android.controls.calendarView.YearSelector;
import icg.android.dateSelection.DateSelectionSummary;
import icg.android.start.R;

public final class DateselectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final DateSelectionSummary summary;

  @NonNull
  public final YearCalendar yearCalendar;

  @NonNull
  public final YearSelector yearSelector;

  private DateselectionBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull DateSelectionSummary summary,
      @NonNull YearCalendar yearCalendar, @NonNull YearSelector yearSelector) {
    this.rootView = rootView;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.summary = summary;
    this.yearCalendar = yearCalendar;
    this.yearSelector = yearSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateselectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, so the root is added to the parent at most once, by
    // the step below; that step needs a non-null parent.
    View root = inflater.inflate(R.layout.dateselection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateselectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The cast comes first here, so a root that is not a RelativeLayout throws ClassCastException
    // before any child is looked up.
    missingId: {
      RelativeLayout layout = (RelativeLayout) rootView;

      // id is first assigned on this line, before any break can run, so it is always set when the
      // block is left. The check order is mainMenu, summary, yearCalendar, yearSelector; if
      // summary and yearSelector are both absent, summary is named.
      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.summary;
      DateSelectionSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.yearCalendar;
      YearCalendar yearCalendar = ViewBindings.findChildViewById(rootView, id);
      if (yearCalendar == null) {
        break missingId;
      }

      id = R.id.yearSelector;
      YearSelector yearSelector = ViewBindings.findChildViewById(rootView, id);
      if (yearSelector == null) {
        break missingId;
      }

      // layout and the first argument are the same RelativeLayout, so both the field and getRoot
      // return the root view.
      return new DateselectionBinding((RelativeLayout) rootView, layout, mainMenu, summary,
          yearCalendar, yearSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

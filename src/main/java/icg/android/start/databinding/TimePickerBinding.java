package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.ToggleButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/** ViewBinding implementation for the "time_picker" layout. */
public final class TimePickerBinding implements ViewBinding {

    /** Root view of the layout, always a LinearLayout. */
    private final LinearLayout rootView;

    /**
     * Returns the root LinearLayout of the layout.
     *
     * @return the root LinearLayout
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public final CustomImageButton accept;

    public final CustomImageButton cancel;

    public final CustomTextView dots;

    public final NumberPicker hourPicker;

    public final NumberPicker minutePicker;

    public final ToggleButton timeFormatSelector;

    public final CustomTextView title;

    /**
     * Constructor for the TimePickerBinding class.
     *
     * @param rootView the root LinearLayout
     * @param accept the accept button
     * @param cancel the cancel button
     * @param dots the dots text view
     * @param hourPicker the hour picker
     * @param minutePicker the minute picker
     * @param timeFormatSelector the time format toggle button
     * @param title the title text view
     */
    private TimePickerBinding(
            LinearLayout rootView,
            CustomImageButton accept,
            CustomImageButton cancel,
            CustomTextView dots,
            NumberPicker hourPicker,
            NumberPicker minutePicker,
            ToggleButton timeFormatSelector,
            CustomTextView title) {
        this.rootView = rootView;
        this.accept = accept;
        this.cancel = cancel;
        this.dots = dots;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.timeFormatSelector = timeFormatSelector;
        this.title = title;
    }

    /**
     * Inflates the layout and returns an instance of TimePickerBinding. This is a shortcut for
     * calling inflate(LayoutInflater, null, false).
     *
     * @param inflater the LayoutInflater used to inflate the layout
     * @return a TimePickerBinding instance bound to the inflated layout
     */
    public static TimePickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and returns an instance of TimePickerBinding.
     *
     * @param inflater the LayoutInflater used to inflate the layout
     * @param parent the parent ViewGroup to which the inflated layout is added, or null if no
     *     parent is specified
     * @param attachToParent whether the inflated layout should be attached to the parent
     * @return a TimePickerBinding instance bound to the inflated layout
     */
    public static TimePickerBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so bind receives the layout root and not the
        // parent. Parent still supplies the root's layout params.
        var root = inflater.inflate(R.layout.time_picker, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the specified root view and returns an instance of TimePickerBinding.
     *
     * @param rootView the root view to bind to the layout
     * @return a TimePickerBinding instance bound to the provided root view
     * @throws NullPointerException if a required view is missing from the root view
     */
    public static TimePickerBinding bind(View rootView) {
        // id is updated before each of the seven lookups, so after a null result it names the
        // missing view. The order accept, cancel, dots, hourPicker, minutePicker,
        // time_format_selector, title decides which view is reported when several are missing.
        int id = R.id.accept;
        // The generic lookup casts to the declared variable type on assignment, so a view of
        // another type throws ClassCastException here, before any later view is checked.
        CustomImageButton accept = ViewBindings.findChildViewById(rootView, id);
        if (accept != null) {
            id = R.id.cancel;
            CustomImageButton cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel != null) {
                id = R.id.dots;
                CustomTextView dots = ViewBindings.findChildViewById(rootView, id);
                if (dots != null) {
                    id = R.id.hourPicker;
                    NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
                    if (hourPicker != null) {
                        id = R.id.minutePicker;
                        NumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
                        if (minutePicker != null) {
                            // The resource ID is time_format_selector, while the field is named
                            // timeFormatSelector.
                            id = R.id.time_format_selector;
                            ToggleButton timeFormatSelector = ViewBindings.findChildViewById(rootView, id);
                            if (timeFormatSelector != null) {
                                id = R.id.title;
                                CustomTextView title = ViewBindings.findChildViewById(rootView, id);
                                if (title != null) {
                                    // Only the root still needs an explicit cast, and it throws
                                    // ClassCastException if the root is not a LinearLayout.
                                    return new TimePickerBinding(
                                            (LinearLayout) rootView,
                                            accept,
                                            cancel,
                                            dots,
                                            hourPicker,
                                            minutePicker,
                                            timeFormatSelector,
                                            title);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null.
        var missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

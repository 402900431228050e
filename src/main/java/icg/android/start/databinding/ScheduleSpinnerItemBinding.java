/*
 * Wraps the schedule_spinner_item layout, whose root is itself a single TextView, so the binding
 * has no child fields and getRoot returns that TextView; inflate builds the view and passes it to
 * bind.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import icg.android.start.R;

public final class ScheduleSpinnerItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private ScheduleSpinnerItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScheduleSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScheduleSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; with attachToParent true it must be non-null or
        // addView throws.
        View root = inflater.inflate(R.layout.schedule_spinner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScheduleSpinnerItemBinding bind(@NonNull View rootView) {
        // This explicit check is needed because there are no child lookups that could fail; the
        // cast below throws ClassCastException for a root that is not a TextView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ScheduleSpinnerItemBinding((TextView) rootView);
    }
}

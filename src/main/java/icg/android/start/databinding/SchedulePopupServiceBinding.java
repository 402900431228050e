/*
 * Binds the views of the schedule_popup_service layout to typed fields so callers need no lookups
 * of their own. Either inflate method builds the view tree and hands it to bind, which finds seven
 * required descendants by ID, checks each one and builds the binding from them. bind can also be
 * called on a view inflated elsewhere. If any descendant is absent, bind throws a
 * NullPointerException naming that ID, so a binding exists only when every field is set.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class SchedulePopupServiceBinding implements ViewBinding {
    /**
     * Same object that was passed to bind, cast to LinearLayout, and reached only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView customer;

    @NonNull
    public final TextView hour;

    @NonNull
    public final LinearLayout hourLayout;

    @NonNull
    public final TextView product;

    @NonNull
    public final LinearLayout serviceLayout;

    @NonNull
    public final TextView servicesGroupHour;

    /**
     * Typed as plain View, so any view class the layout uses at this ID is accepted.
     */
    @NonNull
    public final View timeLine;

    private SchedulePopupServiceBinding(@NonNull LinearLayout rootView, @NonNull TextView customer,
            @NonNull TextView hour, @NonNull LinearLayout hourLayout, @NonNull TextView product,
            @NonNull LinearLayout serviceLayout, @NonNull TextView servicesGroupHour,
            @NonNull View timeLine) {
        this.rootView = rootView;
        this.customer = customer;
        this.hour = hour;
        this.hourLayout = hourLayout;
        this.product = product;
        this.serviceLayout = serviceLayout;
        this.servicesGroupHour = servicesGroupHour;
        this.timeLine = timeLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SchedulePopupServiceBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, so the caller must add getRoot to a container
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SchedulePopupServiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false even when a parent is given: the parent only supplies layout
        // params, and addView below does the attaching so the inflated root, not the parent, is
        // bound. If attachToParent is true and parent is null, addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.schedule_popup_service, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SchedulePopupServiceBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        missingId: {
            id = R.id.customer;
            TextView customer = ViewBindings.findChildViewById(rootView, id);
            if (customer == null) {
                break missingId;
            }

            id = R.id.hour;
            TextView hour = ViewBindings.findChildViewById(rootView, id);
            if (hour == null) {
                break missingId;
            }

            id = R.id.hourLayout;
            LinearLayout hourLayout = ViewBindings.findChildViewById(rootView, id);
            if (hourLayout == null) {
                break missingId;
            }

            id = R.id.product;
            TextView product = ViewBindings.findChildViewById(rootView, id);
            if (product == null) {
                break missingId;
            }

            id = R.id.serviceLayout;
            LinearLayout serviceLayout = ViewBindings.findChildViewById(rootView, id);
            if (serviceLayout == null) {
                break missingId;
            }

            id = R.id.servicesGroupHour;
            TextView servicesGroupHour = ViewBindings.findChildViewById(rootView, id);
            if (servicesGroupHour == null) {
                break missingId;
            }

            id = R.id.timeLine;
            View timeLine = ViewBindings.findChildViewById(rootView, id);
            if (timeLine == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a LinearLayout.
            return new SchedulePopupServiceBinding((LinearLayout) rootView, customer, hour,
                    hourLayout, product, serviceLayout, servicesGroupHour, timeLine);
        }
        // id still holds the ID of the failed lookup, and getResourceName gives its full
        // package:id/name form, so an absent hour view ends the message with id/hour.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the R.layout.kds_order_adapter layout, whose ConstraintLayout root holds one required
 * KDSOrderItemView exposed as orderItem. inflate builds the hierarchy and hands it to bind. bind
 * looks up order_item and either builds the binding or throws a NullPointerException naming that
 * id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

import src.icg.android.hioscreen.components.orderItem.KDSOrderItemView;

/**
 * A class used to access the layout resources.
 */
public final class KdsOrderAdapterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final KDSOrderItemView orderItem;

    private KdsOrderAdapterBinding(@NonNull ConstraintLayout rootView,
            @NonNull KDSOrderItemView orderItem) {
        this.rootView = rootView;
        this.orderItem = orderItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KdsOrderAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KdsOrderAdapterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false, so the returned view is the layout root.
        // parent, when given, still supplies layout params, and it must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.kds_order_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KdsOrderAdapterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.order_item;
            KDSOrderItemView orderItem = ViewBindings.findChildViewById(rootView, id);
            if (orderItem == null) {
                break missingId;
            }

            // Reached only once orderItem has been found. The root cast throws ClassCastException
            // if the layout root is not a ConstraintLayout.
            return new KdsOrderAdapterBinding((ConstraintLayout) rootView, orderItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

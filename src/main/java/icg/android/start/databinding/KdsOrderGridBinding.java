/*
 * Binds the R.layout.kds_order_grid layout, rooted in a RelativeLayout, to six typed fields: two
 * LinearLayout or RelativeLayout containers, two CustomImageButton, a GridLayout and a
 * CustomRecyclerView. Both inflate methods create the views and pass the root to bind. bind
 * resolves each id under the root in field order and builds the binding only when all are present.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.start.R;

/**
 * A class used to access the layout resources.
 */
public final class KdsOrderGridBinding implements ViewBinding {
    /**
     * Root of the bound tree, reachable only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final RelativeLayout controlsLayout;

    @NonNull
    public final CustomImageButton downButton;

    @NonNull
    public final GridLayout grid;

    /**
     * Looked up by its own id, independently of grid; nothing in this binding links the two.
     */
    @NonNull
    public final CustomRecyclerView pager;

    @NonNull
    public final CustomImageButton upButton;

    /**
     * Only bind calls this constructor, with every view already checked for null.
     */
    private KdsOrderGridBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout buttonsLayout, @NonNull RelativeLayout controlsLayout,
            @NonNull CustomImageButton downButton, @NonNull GridLayout grid,
            @NonNull CustomRecyclerView pager, @NonNull CustomImageButton upButton) {
        this.rootView = rootView;
        this.buttonsLayout = buttonsLayout;
        this.controlsLayout = controlsLayout;
        this.downButton = downButton;
        this.grid = grid;
        this.pager = pager;
        this.upButton = upButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KdsOrderGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated unattached so the returned view is the layout root that bind expects.
     * parent, if given, supplies layout params, and must be non-null when attachToParent is true
     * since the root is then added with addView.
     */
    @NonNull
    public static KdsOrderGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.kds_order_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KdsOrderGridBinding bind(@NonNull View rootView) {
        // Updated before every lookup so that, after a break, it identifies the view that was
        // missing.
        int id;
        missingId: {
            id = R.id.buttons_layout;
            LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = R.id.controlsLayout;
            RelativeLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }

            id = R.id.down_button;
            CustomImageButton downButton = ViewBindings.findChildViewById(rootView, id);
            if (downButton == null) {
                break missingId;
            }

            id = R.id.grid;
            GridLayout grid = ViewBindings.findChildViewById(rootView, id);
            if (grid == null) {
                break missingId;
            }

            id = R.id.pager;
            CustomRecyclerView pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.up_button;
            CustomImageButton upButton = ViewBindings.findChildViewById(rootView, id);
            if (upButton == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed. The cast throws ClassCastException if
            // the root is not a RelativeLayout.
            return new KdsOrderGridBinding((RelativeLayout) rootView, buttonsLayout, controlsLayout,
                    downButton, grid, pager, upButton);
        }
        // Reports just the first absent view in field order. For example, with grid missing,
        // buttons_layout, controlsLayout and down_button pass, id becomes R.id.grid, and pager and
        // up_button are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds one tab item layout, a RelativeLayout root holding a text view. inflate builds the layout
 * and passes it to bind; bind finds the name view by id, throwing with the resource name if it is
 * absent. It then records the root twice, once as the private rootView returned by getRoot and
 * once as the public root field.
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

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class TabPagerItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomTextView name;

    /**
     * Same object as rootView, exposed publicly under the root id name.
     */
    @NonNull
    public final RelativeLayout root;

    private TabPagerItemBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView name,
                                @NonNull RelativeLayout root) {
        this.rootView = rootView;
        this.name = name;
        this.root = root;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds the item with no parent and leaves it unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabPagerItemBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Built detached; only when attachToParent is true is it added to parent, which must then
        // be non-null.
        View root = inflater.inflate(R.layout.tab_pager_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerItemBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.name;
            CustomTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The cast comes after the name lookup, so a root of another view type throws
            // ClassCastException rather than the missing-view exception.
            RelativeLayout root = (RelativeLayout) rootView;

            return new TabPagerItemBinding((RelativeLayout) rootView, name, root);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the tab pager layout, whose views are inflated straight into a parent the caller supplies,
 * so that parent itself becomes the binding's root. inflate adds the layout's children to parent
 * and then runs bind on parent, which finds the pager and the tab list by id and throws naming the
 * first one not found.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.tabPager.TabsViewPager;
import icg.android.start.R;

public final class TabPagerBinding implements ViewBinding {
    /**
     * Holds the parent given to inflate or the view given to bind, not a view created by this
     * class.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TabsViewPager pager;

    @NonNull
    public final CustomRecyclerView tabs;

    private TabPagerBinding(@NonNull View rootView, @NonNull TabsViewPager pager,
                            @NonNull CustomRecyclerView tabs) {
        this.rootView = rootView;
        this.pager = pager;
        this.tabs = tabs;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
                                          @NonNull ViewGroup parent) {
        // parent is required because the layout's views are added into it; a null parent is
        // rejected before inflation, with the message parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, so its return value is not kept and bind
        // searches parent for the ids.
        inflater.inflate(R.layout.tab_pager, parent);
        return bind(parent);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.pager;
            TabsViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tabs;
            CustomRecyclerView tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            return new TabPagerBinding(rootView, pager, tabs);
        }
        // Turns the id of the missing view, pager or tabs, into its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

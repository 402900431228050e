package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * This class is generated from the layout file theme_button.xml. It is responsible for binding
 * the views in the layout to a Java class, so they can be accessed programmatically.
 *
 * <p>It provides access to views defined in the theme_button layout, including an icon image,
 * a label text view, and a relative layout. The class also provides methods for inflating and
 * binding the views.</p>
 */
public final class ThemeButtonBinding implements ViewBinding {
    /**
     * bind casts the inflated root to RelativeLayout, so the layout's top-level element must stay
     * a RelativeLayout.
     */
    private final RelativeLayout rootView;

    /**
     * Returns the root view of the binding instance. This is the topmost view in the layout
     * hierarchy.
     *
     * @return The root view (RelativeLayout) of the theme_button layout.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Constructor for the binding class. This is used internally to initialize the views
     * in the layout. It should not be instantiated directly.
     *
     * @param rootView The root view of the layout which is the RelativeLayout.
     * @param icon The {@link ImageView} view for displaying an icon in the layout.
     * @param label The {@link CustomTextView} view for displaying a label text in the layout.
     * @param root A reference to the root {@link RelativeLayout} of the layout.
     */
    private ThemeButtonBinding(
            RelativeLayout rootView,
            ImageView icon,
            CustomTextView label,
            RelativeLayout root) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
        // bind passes the same rootView for both rootView and root, so root is always the same
        // object that getRoot returns.
        this.root = root;
    }

    /**
     * Represents the ImageView in the layout. This view can be used to display an icon image.
     */
    public final ImageView icon;

    /**
     * Represents the CustomTextView in the layout. This view can be used to display a label
     * text.
     */
    public final CustomTextView label;

    /**
     * Represents the root RelativeLayout of the layout. This is the parent layout that
     * contains other views inside the theme_button layout.
     */
    public final RelativeLayout root;

    /**
     * Inflates the layout for the given LayoutInflater and returns an instance of
     * this binding class.
     *
     * @param inflater The LayoutInflater that will be used to inflate the layout.
     * @return The inflated and bound view for the theme_button layout.
     */
    public static ThemeButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout for the given LayoutInflater, and optionally adds it to the given
     * parent view. It then returns an instance of this binding class.
     *
     * @param inflater The LayoutInflater that will be used to inflate the layout.
     * @param parent The parent {@link ViewGroup} to add the inflated view to.
     * @param attachToRoot Whether to add the inflated view to the parent.
     * @return The inflated and bound view for the theme_button layout.
     */
    public static ThemeButtonBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // The layout is inflated without attaching, so the returned view is the layout root and
        // not the parent. Parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.theme_button, parent, false);
        if (attachToRoot) {
            // Throws NullPointerException if attachToRoot is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the inflated layout to this ThemeButtonBinding instance.
     *
     * @param rootView The inflated view of the theme_button layout.
     * @return The bound ThemeButtonBinding instance with references to the views in the layout.
     */
    public static ThemeButtonBinding bind(View rootView) {
        // id holds the ID of the last lookup, so the error names the missing view. icon is checked
        // before label, so when both are missing the error reports icon.
        int id = R.id.icon;
        var icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.label;
            var label = ViewBindings.findChildViewById(rootView, id);
            if (label != null) {
                // rootView is cast twice, once for rootView and once for root. Any cast here
                // throws ClassCastException if a view has a different type than its field.
                return new ThemeButtonBinding(
                        (RelativeLayout) rootView,
                        (ImageView) icon,
                        (CustomTextView) label,
                        (RelativeLayout) rootView);
            }
        }

        // Reached only after a lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.modalBackground.ModalBackground;
import icg.android.start.R;
import icg.android.theftControl.MainMenuTheftControl;
import icg.android.theftControl.TheftControlFrame;
import icg.android.theftControl.TheftFilterFrame;

/**
 * ViewBinding class for the "theftcontrol.xml" layout.
 * This class provides access to the views defined in the "theftcontrol.xml" layout file,
 * making it easier to work with them programmatically.
 *
 * This class implements the {@link ViewBinding} interface, which is used to bind
 * views from the XML layout file to their corresponding Java code.
 */
public final class TheftcontrolBinding implements ViewBinding {

    /**
     * The root view of the layout.
     * This is the main container for the entire layout of "theftcontrol.xml".
     */
    private final RelativeLayout rootView;

    /**
     * Gets the root view of the layout, which is the outermost container.
     * @return The root view (RelativeLayout) of the layout.
     */
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * The {@link ModalBackground} view with the id "disabled_background".
     */
    public final ModalBackground disabledBackground;

    /**
     * The {@link ImageView} representing a large image in the layout.
     */
    public final ImageView imageBig;

    /**
     * The {@link MainMenuTheftControl} view. This is the main menu for the theft control feature.
     */
    public final MainMenuTheftControl mainMenu;

    /**
     * The {@link TheftFilterFrame} view. This view represents the filter section for theft control.
     */
    public final TheftFilterFrame theftFilter;

    /**
     * The {@link TheftControlFrame} view. This view contains the main UI for the theft control feature.
     */
    public final TheftControlFrame theftFrame;

    /**
     * Private, so instances come only from bind, which never passes a null view.
     */
    private TheftcontrolBinding(
            RelativeLayout rootView,
            ModalBackground disabledBackground,
            ImageView imageBig,
            MainMenuTheftControl mainMenu,
            TheftFilterFrame theftFilter,
            TheftControlFrame theftFrame) {
        this.rootView = rootView;
        this.disabledBackground = disabledBackground;
        this.imageBig = imageBig;
        this.mainMenu = mainMenu;
        this.theftFilter = theftFilter;
        this.theftFrame = theftFrame;
    }

    /**
     * Inflates the layout defined in "theftcontrol.xml" and returns the corresponding
     * {@link TheftcontrolBinding} instance.
     *
     * @param inflater The {@link LayoutInflater} used to inflate the layout.
     * @return A new {@link TheftcontrolBinding} instance containing bound views.
     */
    public static TheftcontrolBinding inflate(LayoutInflater inflater) {
        // attachToParent is false, so the null parent is never dereferenced.
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * Inflates the layout defined in "theftcontrol.xml" into a given parent ViewGroup
     * and returns the corresponding {@link TheftcontrolBinding} instance.
     *
     * @param inflater The {@link LayoutInflater} used to inflate the layout.
     * @param parent The parent {@link ViewGroup} where the layout will be added.
     * @param attachToParent Whether the inflated layout should be added to the parent ViewGroup.
     * @return A new {@link TheftcontrolBinding} instance containing bound views.
     */
    public static TheftcontrolBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated without attaching, so bind receives the layout root and not the
        // parent. Parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.theftcontrol, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the views from the given root view.
     *
     * @param rootView The root {@link View} to bind the views from.
     * @return A new {@link TheftcontrolBinding} instance containing the bound views.
     * @throws NullPointerException If any of the views are missing from the provided root view.
     */
    public static TheftcontrolBinding bind(View rootView) {
        // id is updated before each lookup, so after a null result it names the missing view. When
        // several views are missing, the order disabled_background, image_big, mainMenu,
        // theft_filter, theft_frame decides which one is reported.
        int id = R.id.disabled_background;
        // var infers plain View here. Each view is cast to its field type only when the binding is
        // built.
        var view = ViewBindings.findChildViewById(rootView, id);
        if (view != null) {
            id = R.id.image_big;
            var imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = R.id.mainMenu;
                var menu = ViewBindings.findChildViewById(rootView, id);
                if (menu != null) {
                    id = R.id.theft_filter;
                    var filter = ViewBindings.findChildViewById(rootView, id);
                    if (filter != null) {
                        id = R.id.theft_frame;
                        var frame = ViewBindings.findChildViewById(rootView, id);
                        if (frame != null) {
                            // Any cast here throws ClassCastException if the root is not a
                            // RelativeLayout or a view in the layout has a different type than its
                            // field.
                            return new TheftcontrolBinding(
                                    (RelativeLayout) rootView,
                                    (ModalBackground) view,
                                    (ImageView) imageView,
                                    (MainMenuTheftControl) menu,
                                    (TheftFilterFrame) filter,
                                    (TheftControlFrame) frame);
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

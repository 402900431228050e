package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.android.testSignatureFrance.TestSignatureFranceFrame;

/**
 * The ViewBinding class for the test signature France layout. This class provides access to the
 * UI elements defined in the 'test_signature_france.xml' layout file.
 */
public final class TestSignatureFranceBinding implements ViewBinding {

    /**
     * bind casts the inflated root to RelativeLayout, so the layout's top-level element must stay
     * a RelativeLayout.
     */
    private final RelativeLayout rootView;

    /**
     * The root view of the layout. This is the top-level container that holds all other views
     * for the test signature France screen.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Constructor to initialize the TestSignatureFranceBinding instance with the root view
     * and all the views defined in the layout.
     *
     * @param rootView   The root view of the layout.
     * @param frame      The reference to the TestSignatureFranceFrame view.
     * @param layout     The reference to the layout itself.
     * @param mainMenu   The reference to the MainMenuBase view.
     * @param messageBox The reference to the MessageBox view.
     */
    private TestSignatureFranceBinding(
            RelativeLayout rootView,
            TestSignatureFranceFrame frame,
            RelativeLayout layout,
            MainMenuBase mainMenu,
            MessageBox messageBox) {
        this.rootView = rootView;
        this.frame = frame;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
    }

    public final TestSignatureFranceFrame frame;

    public final RelativeLayout layout;

    public final MainMenuBase mainMenu;

    public final MessageBox messageBox;

    /**
     * Inflates the layout for TestSignatureFranceBinding without attaching to a parent view.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @return The created TestSignatureFranceBinding instance.
     */
    public static TestSignatureFranceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout for TestSignatureFranceBinding, with an optional parent view.
     *
     * @param inflater     The LayoutInflater to inflate the layout.
     * @param parent       The parent view to which the layout will be attached, or null if none.
     * @param attachToRoot If true, the inflated layout will be attached to the parent view.
     * @return The created TestSignatureFranceBinding instance.
     */
    public static TestSignatureFranceBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToRoot) {
        // The layout is inflated without attaching, so the returned view is the layout root and
        // not the parent. Parent is still passed so the root receives its layout params.
        var root = inflater.inflate(R.layout.test_signature_france, parent, false);
        if (attachToRoot) {
            // Throws NullPointerException if attachToRoot is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the given root view to the TestSignatureFranceBinding instance. This method finds and
     * assigns the corresponding views from the root view based on their ID.
     *
     * @param rootView The root view to bind.
     * @return The created TestSignatureFranceBinding instance.
     * @throws NullPointerException If a required view is missing from the layout.
     */
    public static TestSignatureFranceBinding bind(View rootView) {
        // id always holds the ID of the last lookup, so after a null result it names the missing
        // view. The order frame, mainMenu, messageBox decides which view is reported when several
        // are missing.
        int id = R.id.frame;
        // var infers plain View here. Each view is cast to its field type only when the binding is
        // built, so a view of the wrong type throws ClassCastException there.
        var frame = ViewBindings.findChildViewById(rootView, id);
        if (frame != null) {
            // layout is the root itself, not a separate child, so layout and rootView refer to the
            // same object.
            RelativeLayout layout = (RelativeLayout) rootView;
            id = R.id.mainMenu;
            var mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu != null) {
                id = R.id.messageBox;
                var messageBox = ViewBindings.findChildViewById(rootView, id);
                if (messageBox != null) {
                    return new TestSignatureFranceBinding(
                            (RelativeLayout) rootView,
                            (TestSignatureFranceFrame) frame,
                            layout,
                            (MainMenuBase) mainMenu,
                            (MessageBox) messageBox);
                }
            }
        }
        // Reached only after a lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * Binding class for the 'text_sheet_box.xml' layout. This class provides access to UI elements of
 * the layout. It implements the ViewBinding interface which enables automatic view binding.
 */
public final class TextSheetBoxBinding implements ViewBinding {

    /**
     * bind casts the inflated root to ScrollView, so the layout's top-level element must stay a
     * ScrollView.
     */
    private final ScrollView rootView;

    /**
     * Returns the root view of the layout. This is the top-level container for the layout.
     *
     * @return The root view of the layout (ScrollView).
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Constructor for the binding class, used internally to bind views in the layout.
     *
     * @param rootView The root view of the layout (ScrollView).
     * @param textView The CustomTextView being bound.
     */
    private TextSheetBoxBinding(ScrollView rootView, CustomTextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public final CustomTextView textView;

    /**
     * Inflates the layout for this binding class and returns the corresponding instance.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return A new instance of TextSheetBoxBinding.
     */
    public static TextSheetBoxBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout for this binding class and returns the corresponding instance. This
     * method allows optional parent and attach-to-parent settings during inflation.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @param parent The parent view to attach the inflated layout to, or null.
     * @param attachToParent Whether to attach the inflated layout to the parent.
     * @return A new instance of TextSheetBoxBinding.
     */
    public static TextSheetBoxBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated without attaching, so the returned view is the layout root.
        // Parent still supplies the root's layout params.
        var root = inflater.inflate(R.layout.text_sheet_box, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided root view to this binding class. This method maps the UI elements from the
     * XML layout to their corresponding views in code.
     *
     * @param rootView The root view of the inflated XML layout.
     * @return A new instance of TextSheetBoxBinding.
     * @throws NullPointerException If a required view is missing from the XML layout.
     */
    public static TextSheetBoxBinding bind(View rootView) {
        // With a single required view no ID tracking is needed, so the error names R.id.textView
        // directly.
        var textView = ViewBindings.findChildViewById(rootView, R.id.textView);
        if (textView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.textView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a ScrollView or the found view is not a
        // CustomTextView.
        return new TextSheetBoxBinding((ScrollView) rootView, (CustomTextView) textView);
    }
}

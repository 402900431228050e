/*
 * Binds the views of the toggle_button layout, which is inflated straight into a parent the caller
 * supplies, so that parent becomes the binding's root. inflate adds the layout's views to the
 * parent and then passes the parent to bind, which looks up three required children by id and
 * throws if any is absent.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class ToggleButtonBinding implements ViewBinding {
    @NonNull
    public final CustomTextView firstOption;

    @NonNull
    private final View rootView;

    @NonNull
    public final CustomTextView secondOption;

    @NonNull
    public final View selection;

    /**
     * Private, so an instance exists only after bind has found all three views.
     */
    private ToggleButtonBinding(@NonNull View rootView, @NonNull CustomTextView firstOption,
            @NonNull CustomTextView secondOption, @NonNull View selection) {
        this.rootView = rootView;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.selection = selection;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ToggleButtonBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checked explicitly because the parent is both the target of inflation and the root
        // handed to bind; a null parent ends here with an exception naming "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, and its return value is
        // ignored because parent itself is then bound.
        inflater.inflate(R.layout.toggle_button, parent);
        return bind(parent);
    }

    @NonNull
    public static ToggleButtonBinding bind(@NonNull View rootView) {
        int id;
        // On the first null lookup the break leaves the block with id still holding the failed
        // identifier, which the code after the block turns into a resource name for the exception.
        missingId: {
            id = R.id.firstOption;
            CustomTextView firstOption = ViewBindings.findChildViewById(rootView, id);
            if (firstOption == null) {
                break missingId;
            }
            id = R.id.secondOption;
            CustomTextView secondOption = ViewBindings.findChildViewById(rootView, id);
            if (secondOption == null) {
                break missingId;
            }
            id = R.id.selection;
            View selection = ViewBindings.findChildViewById(rootView, id);
            if (selection == null) {
                break missingId;
            }
            return new ToggleButtonBinding(rootView, firstOption, secondOption, selection);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

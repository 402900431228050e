/*
 * Binds the distribution_main layout to one immutable holder of typed view references. inflate
 * builds the view tree from the layout resource, optionally adds it to a parent, and passes it to
 * bind. bind looks up each required child by id, and either returns a holder whose fields are all
 * set or throws, so there is never a partly filled binding. Each call makes a new holder, and
 * instances share no state.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.distribution.controls.optionsPopup.OptionsPopup;
import icg.android.distribution.main.DistributionFrame;
import icg.android.start.R;

public final class DistributionMainBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final DistributionFrame frameMain;

    /**
     * The same object as rootView: bind fills it from the root cast rather than from an id lookup.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final OptionsPopup optionsPopup;

    /**
     * Private, so instances come only from bind, which passes in only references it has already
     * checked for null.
     */
    private DistributionMainBinding(@NonNull RelativeLayout rootView, @NonNull DistributionFrame frameMain,
            @NonNull RelativeLayout layout, @NonNull MessageBox messageBox,
            @NonNull OptionsPopup optionsPopup) {
        this.rootView = rootView;
        this.frameMain = frameMain;
        this.layout = layout;
        this.messageBox = messageBox;
        this.optionsPopup = optionsPopup;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DistributionMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets false, so the parent only supplies layout parameters and the root
     * is added here at most once. A true attachToParent therefore needs a non-null parent.
     */
    @NonNull
    public static DistributionMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.distribution_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DistributionMainBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.frame_main;
            // The lookup searches rootView's descendants, and its generic result takes the
            // variable's type. A view that has this id but is of another class fails with
            // ClassCastException, not with the missing-view error.
            DistributionFrame frameMain = ViewBindings.findChildViewById(rootView, id);
            if (frameMain == null) {
                break missingId;
            }

            // This cast runs only after frame_main is found, so a root that is not a
            // RelativeLayout fails here with ClassCastException.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.options_popup;
            OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
            if (optionsPopup == null) {
                break missingId;
            }

            return new DistributionMainBinding((RelativeLayout) rootView, frameMain, layout,
                    messageBox, optionsPopup);
        }
        // If messageBox is absent, id still holds R.id.messageBox at this point, so the reported
        // name has the form package:id/messageBox.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

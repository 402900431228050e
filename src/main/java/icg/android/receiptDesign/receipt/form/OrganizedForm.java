package icg.android.receiptDesign.receipt.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.receiptDesign.receipt.form.elems.FormSection;

/**
 * A scrolled form made of sections, one under the other in the order they are added.
 */
public class OrganizedForm extends ScrollView {

    private final LinearLayout sections;

    public OrganizedForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        sections = new LinearLayout(context);
        sections.setOrientation(LinearLayout.VERTICAL);
        sections.setPadding(0, 0, ScreenHelper.getScaled(15), ScreenHelper.getScaled(20));
        addView(sections, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addSection(FormSection section) {
        sections.addView(section, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Scrolls until the top of the section shows; a section that is not in the form leaves the
     * scroll as it is.
     */
    public void scrollToSection(FormSection section) {
        if (section != null && section.getParent() == sections)
            smoothScrollTo(0, section.getTop());
    }
}

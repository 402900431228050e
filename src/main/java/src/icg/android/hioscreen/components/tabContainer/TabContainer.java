package src.icg.android.hioscreen.components.tabContainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the tab pages of a screen as its children and shows one at a time. The first page shows
 * until another is chosen.
 */
public class TabContainer extends FrameLayout {

    public TabContainer(Context context) {
        super(context);
    }

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0)
            show(getChildAt(0).getId());
    }

    /**
     * Shows the page with the given view id and hides the others; an unknown id hides them all.
     */
    public void show(int tabId) {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            page.setVisibility(page.getId() == tabId ? VISIBLE : GONE);
        }
    }
}

package icg.android.distribution.dockLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks its docked views: TOP views one under the other from the top edge, BOTTOM views one over
 * the other from the bottom edge, in the order they were added, and FILL views over the space left
 * between both stacks. Each docked view takes the whole width and the height it gives as an
 * IDockable; a hidden view takes no space. Other children (popups) are laid out as in any
 * RelativeLayout. updateLayout must run after a docked view is shown or hidden.
 */
public class DockLayout extends RelativeLayout {

    private static class DockedView {
        final DockType dockType;
        final View view;

        DockedView(DockType dockType, View view) {
            this.dockType = dockType;
            this.view = view;
        }
    }

    private final List<DockedView> dockedViews = new ArrayList<>();

    public DockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDockView(DockType dockType, View view) {
        dockedViews.add(new DockedView(dockType, view));
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDockHeight(view)));
        updateLayout();
    }

    public void removeDockView(View view) {
        for (DockedView dockedView : dockedViews) {
            if (dockedView.view == view) {
                dockedViews.remove(dockedView);
                break;
            }
        }
        removeView(view);
        updateLayout();
    }

    /**
     * Places every docked view again, from the current height of this layout (the screen height
     * while it has not been measured yet).
     */
    public void updateLayout() {
        int frameHeight = getHeight() > 0 ? getHeight() : ScreenHelper.screenHeight;

        int top = 0;
        for (DockedView dockedView : dockedViews) {
            if (dockedView.dockType == DockType.TOP && isDockVisible(dockedView.view)) {
                int height = getDockHeight(dockedView.view);
                placeView(dockedView.view, top, height);
                top += height;
            }
        }

        int bottom = frameHeight;
        for (DockedView dockedView : dockedViews) {
            if (dockedView.dockType == DockType.BOTTOM && isDockVisible(dockedView.view)) {
                int height = getDockHeight(dockedView.view);
                bottom -= height;
                placeView(dockedView.view, bottom, height);
            }
        }

        for (DockedView dockedView : dockedViews) {
            if (dockedView.dockType == DockType.FILL && isDockVisible(dockedView.view))
                placeView(dockedView.view, top, Math.max(0, bottom - top));
        }

        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh)
            post(this::updateLayout);
    }

    private void placeView(View view, int top, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.setMargins(0, top, 0, 0);
        view.setLayoutParams(params);
    }

    private static boolean isDockVisible(View view) {
        if (view instanceof IDockable)
            return ((IDockable) view).isVisible();
        return view.getVisibility() == View.VISIBLE;
    }

    private static int getDockHeight(View view) {
        if (view instanceof IDockable)
            return ((IDockable) view).getDockHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0)
            return params.height;
        return view.getMeasuredHeight();
    }
}

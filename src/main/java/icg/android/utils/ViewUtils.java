package icg.android.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import icg.android.controls.ScreenHelper;

/**
 * Provides utility methods for manipulating Android {@link View} objects and {@link Drawable} elements.
 * <p>
 * This class includes helpers for setting paddings, margins, drawable styles, view sizes,
 * and animations, all while considering screen scaling via {@link ScreenHelper}.
 * </p>
 */
public final class ViewUtils {

    /**
     * Checks whether a touch event occurred within the bounds of a given view.
     *
     * @param view  the view to check, may be {@code null}
     * @param event the motion event from a touch, may be {@code null}
     * @return {@code true} if the touch event is inside the view bounds; {@code false} otherwise
     */
    public static boolean touchInBounds(View view, MotionEvent event) {
        // getX and getY are relative to the view the event was dispatched to, so this only holds
        // for that view's own events. Points on the edges count as inside.
        if (event != null && view != null) {
            final float x = event.getX();
            final float y = event.getY();
            return x >= 0 && x <= view.getWidth() && y >= 0 && y <= view.getHeight();
        }
        return false;
    }

    /**
     * Sets either top/bottom or left/right margins on a view depending on the {@code vertical} flag.
     *
     * @param view the target view
     * @param topMargin the top or left margin
     * @param bottomMargin the bottom or right margin
     * @param vertical {@code true} to apply vertical margins (top/bottom), {@code false} for horizontal (left/right)
     */
    public static void setViewMargins(View view, int topMargin, int bottomMargin, boolean vertical) {
        // Both branches feed the four-value overload in left, top, right, bottom order. In
        // horizontal mode topMargin becomes left and bottomMargin becomes right.
        if (vertical) {
            setViewMargins(view, 0, topMargin, 0, bottomMargin);
        } else {
            setViewMargins(view, topMargin, 0, bottomMargin, 0);
        }
    }

    /**
     * Sets all margins (top, bottom, left, right) to the same value on the given view.
     *
     * @param view the target view
     * @param margin the margin value in pixels
     */
    public static void setViewMargins(View view, int margin) {
        setViewMargins(view, margin, margin, margin, margin);
    }

    /**
     * Sets individual margins on a view, applying screen scaling via {@link ScreenHelper}.
     * <p>
     * Supported layout types: {@link RelativeLayout.LayoutParams},
     * {@link LinearLayout.LayoutParams},
     * {@link ConstraintLayout.LayoutParams},
     * {@link GridLayout.LayoutParams}.
     * </p>
     *
     * @param view the target view
     * @param left the left margin
     * @param top the top margin
     * @param right the right margin
     * @param bottom the bottom margin
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {

        // All four values go through ScreenHelper.getScaled. Layout params of any type not listed
        // below are left unchanged, and nothing happens when the view has none.
        if (view == null || view.getLayoutParams() == null)
            return;

        int scaledTop = ScreenHelper.getScaled(top);
        int scaledBottom = ScreenHelper.getScaled(bottom);
        int scaledLeft = ScreenHelper.getScaled(left);
        int scaledRight = ScreenHelper.getScaled(right);

        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) params;
            layout.setMargins(scaledLeft, scaledTop, scaledRight, scaledBottom);
            // Setting the params again makes the view request a new layout with the new margins.
            view.setLayoutParams(layout);

        } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view.getLayoutParams();
            layout.setMargins(scaledLeft, scaledTop, scaledRight, scaledBottom);
            view.setLayoutParams(layout);

        } else if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layout = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            layout.setMargins(scaledLeft, scaledTop, scaledRight, scaledBottom);
            view.setLayoutParams(layout);

        } else if (view.getLayoutParams() instanceof GridLayout.LayoutParams) {
            GridLayout.LayoutParams layout = (GridLayout.LayoutParams) view.getLayoutParams();
            layout.setMargins(scaledLeft, scaledTop, scaledRight, scaledBottom);
            view.setLayoutParams(layout);
        }
    }

    /**
     * Sets all padding values (top, right, bottom, left) to the same value.
     *
     * @param view the target view
     * @param padding padding value in pixels
     */
    public static void setViewPaddings(View view, int padding) {
        setViewPaddings(view, padding, padding, padding, padding);
    }

    /**
     * Sets vertical or horizontal padding depending on {@code vertical} flag.
     *
     * @param view the target view
     * @param topPadding top or left padding
     * @param bottomPadding bottom or right padding
     * @param vertical {@code true} to apply vertical padding (top/bottom), {@code false} for horizontal (left/right)
     */
    public static void setViewPaddings(View view, int topPadding, int bottomPadding, boolean vertical) {
        // In horizontal mode topPadding becomes left and bottomPadding becomes right.
        if (vertical) {
            setViewPaddings(view, 0, topPadding, 0, bottomPadding);
        } else {
            setViewPaddings(view, topPadding, 0, bottomPadding, 0);
        }
    }

    /**
     * Sets custom padding values (left, top, right, bottom) on a view,
     * scaling them via {@link ScreenHelper}.
     *
     * @param view the target view
     * @param left left padding in pixels
     * @param top top padding in pixels
     * @param right right padding in pixels
     * @param bottom bottom padding in pixels
     */
    public static void setViewPaddings(View view, int left, int top, int right, int bottom) {

        if (view == null)
            return;

        view.setPadding(ScreenHelper.getScaled(left), ScreenHelper.getScaled(top),
                ScreenHelper.getScaled(right), ScreenHelper.getScaled(bottom));
    }

    /**
     * Sets the color for various {@link Drawable} types, including shapes,
     * gradients, color drawables, bitmaps, and vector drawables.
     *
     * @param drawable the drawable to modify, may be {@code null}
     * @param color the color to apply
     */
    public static void setDrawableColor(Drawable drawable, int color) {

        if (drawable == null)
            return;

        // mutate gives this drawable its own state, so the change does not spread to other
        // drawables loaded from the same resource.
        drawable = drawable.mutate();

        // Bitmap and vector drawables are tinted rather than recolored. Any other type is left
        // unchanged.
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable)drawable).getPaint().setColor(color);

        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable)drawable).setColor(color);

        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable)drawable).setColor(color);

        } else if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTint(color);

        } else if (drawable instanceof VectorDrawable) {
            ((VectorDrawable) drawable).setTint(color);
        }
    }

    /**
     * Sets the width and height of a drawable (scaling is not applied).
     *
     * @param drawable target drawable, may be {@code null}
     * @param width width in pixels
     * @param height height in pixels
     */
    public static void setDrawableSize(Drawable drawable, int width, int height) {

        if (drawable == null)
            return;

        drawable = drawable.mutate();
        // Bounds are set exactly as given, with no ScreenHelper scaling, unlike margins, paddings,
        // radii and strokes.
        drawable.setBounds(0, 0, width, height);
    }

    /**
     * Sets the width of a drawable, preserving its intrinsic height.
     *
     * @param drawable target drawable, may be {@code null}
     * @param width width in pixels
     */
    public static void setDrawableWidth(Drawable drawable, int width) {

        if (drawable == null)
            return;

        drawable = drawable.mutate();
        // For a drawable with no intrinsic height, getIntrinsicHeight returns -1 and that value
        // becomes the bottom bound.
        drawable.setBounds(0, 0, width, drawable.getIntrinsicHeight());
    }

    /**
     * Sets the height of a drawable, preserving its intrinsic width.
     *
     * @param drawable target drawable, may be {@code null}
     * @param height height in pixels
     */
    public static void setDrawableHeight(Drawable drawable, int height) {

        if (drawable == null)
            return;

        drawable = drawable.mutate();
        // For a drawable with no intrinsic width, getIntrinsicWidth returns -1 and that value
        // becomes the right bound.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), height);
    }

    /**
     * Applies a stroke width and color to a specific layer within a {@link LayerDrawable}.
     *
     * @param drawable the layer drawable, may be {@code null}
     * @param strokeWidth stroke width in pixels
     * @param strokeColor stroke color
     * @param layerId layer identifier to target
     */
    public static void setLayerDrawableStroke(Drawable drawable, int strokeWidth, int strokeColor, int layerId) {
        if (drawable == null)
            return;

        drawable = drawable.mutate();
        if (drawable instanceof LayerDrawable) {
            Drawable layer = ((LayerDrawable)drawable).findDrawableByLayerId(layerId);
            // A layerId with no matching layer is ignored.
            if (layer != null)
                setDrawableStroke(layer, strokeWidth, strokeColor);
        }
    }

    /**
     * Sets the same corner radius for all corners of a drawable.
     *
     * @param drawable the drawable, may be {@code null}
     * @param radius radius in pixels
     */
    public static void setDrawableRadius(Drawable drawable, int radius) {
        setDrawableRadius(drawable, radius, radius, radius, radius);
    }

    /**
     * Sets individual corner radii for a gradient drawable.
     *
     * @param drawable the drawable, may be {@code null}
     * @param topStart top-start corner radius
     * @param topEnd top-end corner radius
     * @param bottomStart bottom-start corner radius
     * @param bottomEnd bottom-end corner radius
     */
    public static void setDrawableRadius(Drawable drawable, int topStart, int topEnd, int bottomStart, int bottomEnd) {

        if (drawable == null)
            return;

        int scaledTopStart = ScreenHelper.getScaled(topStart);
        int scaledTopEnd = ScreenHelper.getScaled(topEnd);
        int scaledBottomEnd = ScreenHelper.getScaled(bottomEnd);
        int scaledBottomStart = ScreenHelper.getScaled(bottomStart);

        drawable = drawable.mutate();

        // setCornerRadii takes eight floats, an x and a y radius per corner, clockwise from
        // top-left. Start and end therefore map to left and right whatever the layout direction.
        // For example, topStart 8 fills the first two slots with getScaled(8). Drawables that are
        // not GradientDrawable are left unchanged.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable)drawable).setCornerRadii(new float[]{scaledTopStart, scaledTopStart, scaledTopEnd, scaledTopEnd,
                    scaledBottomEnd, scaledBottomEnd, scaledBottomStart, scaledBottomStart});
        }
    }

    /**
     * Sets the corner radius for all corners of a drawable inside a {@link LayerDrawable}.
     *
     * @param drawable the layer drawable, may be {@code null}
     * @param radius radius in pixels
     * @param layerId layer identifier to target
     */
    public static void setLayerDrawableRadius(Drawable drawable, int radius, int layerId) {
        if (drawable == null)
            return;

        drawable = drawable.mutate();
        if (drawable instanceof LayerDrawable) {
            Drawable layer = ((LayerDrawable)drawable).findDrawableByLayerId(layerId);
            // A missing layer yields null, which setDrawableRadius ignores.
            setDrawableRadius(layer, radius);
        }
    }

    /**
     * Applies a stroke (border) to a gradient drawable.
     *
     * @param drawable target drawable, may be {@code null}
     * @param strokeWidth stroke width in pixels
     * @param strokeColor stroke color
     */
    public static void setDrawableStroke(Drawable drawable, int strokeWidth, int strokeColor) {

        if (drawable == null)
            return;

        drawable = drawable.mutate();

        // Only the width is scaled, not the color.
        if (drawable instanceof GradientDrawable)
            ((GradientDrawable)drawable).setStroke(ScreenHelper.getScaled(strokeWidth), strokeColor);
    }

    /**
     * Rotates a {@link View} using a linear animation.
     *
     * @param view the target {@link View}
     * @param angle the rotation angle in degrees
     * @param duration the duration of the animation in milliseconds
     * @param clockwise {@code true} to rotate clockwise, {@code false} for counter-clockwise
     */
    public static void rotateView(View view, float angle, int duration, boolean clockwise) {

        float rotation = clockwise ? Math.abs(angle) : -Math.abs(angle);
        // rotation sets an absolute target angle, not an increment, so repeating the call with the
        // same angle leaves the view where it is. view must not be null.
        view.animate()
                .rotation(rotation)
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .start();
    }

    /**
     * Sets both width and height on a view (scaled).
     *
     * @param view the target view
     * @param width width in pixels (or WRAP/MATCH_PARENT)
     * @param height height in pixels (or WRAP/MATCH_PARENT)
     */
    public static void setViewSize(View view, int width, int height) {
        // Each call returns early on its own when the view or its layout params are null.
        setViewWidth(view, width);
        setViewHeight(view, height);
    }

    /**
     * Sets the width of a view, scaled via {@link ScreenHelper}.
     * Special constants {@link ViewGroup.LayoutParams#MATCH_PARENT} and
     * {@link ViewGroup.LayoutParams#WRAP_CONTENT} are preserved.
     *
     * @param view the target view
     * @param width width in pixels or layout constants
     */
    public static void setViewWidth(View view, int width) {

        if (view == null || view.getLayoutParams() == null)
            return;

        // MATCH_PARENT and WRAP_CONTENT pass through unchanged. Any other value is scaled and
        // clamped to at least 1, so 0 becomes 1 pixel. Only the field is written, with no
        // setLayoutParams or requestLayout call, so the new size shows at the view's next layout.
        int finalWidth =
                (width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT)
                ? Math.max(ScreenHelper.getScaled(width), 1)
                : width;

        view.getLayoutParams().width = finalWidth;
    }

    /**
     * Sets the height of a view, scaled via {@link ScreenHelper}.
     * Special constants {@link ViewGroup.LayoutParams#MATCH_PARENT} and
     * {@link ViewGroup.LayoutParams#WRAP_CONTENT} are preserved.
     *
     * @param view the target view
     * @param height height in pixels or layout constants
     */
    public static void setViewHeight(View view, int height) {

        if (view == null || view.getLayoutParams() == null)
            return;

        // Same rule as setViewWidth: the layout constants pass through, other values are scaled
        // and kept at least 1. The view picks the change up at its next layout.
        int finalHeight =
                (height != ViewGroup.LayoutParams.MATCH_PARENT && height != ViewGroup.LayoutParams.WRAP_CONTENT)
                ? Math.max(ScreenHelper.getScaled(height), 1)
                : height;

        view.getLayoutParams().height = finalHeight;
    }

    /**
     * Gives the view a background that follows View.setSelected. view must not be null.
     */
    public static void setSelectableBackground(View view, int selectedColor, int normalColor) {

        GradientDrawable selectedDrawable = null;
        GradientDrawable normalDrawable = null;

        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            // Each state gets its own copy made from the constant state. This keeps the shape,
            // corners and stroke of the original while letting the two colors differ.
            selectedDrawable = (GradientDrawable) gradientDrawable.getConstantState().newDrawable().mutate();
            selectedDrawable.setColor(selectedColor);

            normalDrawable = (GradientDrawable) gradientDrawable.getConstantState().newDrawable().mutate();
            normalDrawable.setColor(normalColor);

            StateListDrawable stateListDrawable = new StateListDrawable();

            // StateListDrawable uses the first matching entry, and the empty set matches any
            // state, so the selected entry must come first.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            stateListDrawable.addState(new int[]{}, normalDrawable);

            view.setBackground(stateListDrawable);
        }

        else if (background != null) {

            // Same ordering rule as above: the empty state set catches everything, so it stays
            // last.
            int[] attrs = new int[]{};
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            attrs,
                    },
                    new int[]{
                            selectedColor,
                            normalColor
                    }
            );
            // A non-gradient background is kept and tinted instead of replaced.
            view.setBackgroundTintList(colorStateList);

        } else {

            // With no background, plain color drawables are used for both states.
            StateListDrawable stateListDrawable = new StateListDrawable();

            stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                    new ColorDrawable(selectedColor));

            stateListDrawable.addState(new int[]{},
                    new ColorDrawable(normalColor));

            view.setBackground(stateListDrawable);
        }
    }

}

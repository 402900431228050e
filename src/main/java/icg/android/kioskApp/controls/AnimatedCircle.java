package icg.android.kioskApp.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

/**
 * The "+1" / "-1" that pops over the shopping cart when a product is added or removed: a circle
 * with the caption grows and fades out, and then disappears.
 */
public class AnimatedCircle extends SceneControl {

    /** The text inside the circle. */
    public String caption = "";

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getPoppinsBoldTypeFace(), ScreenHelper.getScaled(40), 0xFFFFFFFF, Layout.Alignment.ALIGN_CENTER, false);

    private int totalSteps = 0, currentStep = 0;
    private int startRadiusPercent = 0, growthPercent = 0;

    public AnimatedCircle() {
        circlePaint.setStyle(Paint.Style.FILL);
        setVisible(false);
    }

    /**
     * Runs the animation in steps frames: the circle starts at startRadiusPercent of its size and
     * grows growthPercent more over the animation.
     */
    public void show(int steps, int startRadiusPercent, int growthPercent) {
        this.totalSteps = Math.max(1, steps);
        this.currentStep = 0;
        this.startRadiusPercent = startRadiusPercent;
        this.growthPercent = growthPercent;
        setVisible(true);
        invalidate();
    }

    @Override
    protected boolean isInAnimation() {
        return isVisible() && currentStep < totalSteps;
    }

    @Override
    protected Rect updateAnimation() {
        currentStep++;
        if (currentStep >= totalSteps)
            setVisible(false);
        return getBounds();
    }

    @Override
    protected void draw(Canvas canvas) {
        if (totalSteps == 0)
            return;
        float progress = (float) currentStep / totalSteps;
        float radiusPercent = startRadiusPercent + growthPercent * progress;
        float radius = Math.min(getWidth(), getHeight()) / 2f * Math.min(100f, radiusPercent + 50f) / 100f;
        int alpha = (int) (230 * (1f - progress));
        circlePaint.setColor(0x7FA047 | (alpha << 24));
        canvas.drawCircle(getLeft() + getWidth() / 2f, getTop() + getHeight() / 2f, radius, circlePaint);
        font.setTextColor(0xFFFFFF | (alpha << 24));
        drawHelper.drawText(canvas, caption, getLeft(), getTop() + getHeight() / 2 - ScreenHelper.getScaled(28), getWidth(), ScreenHelper.getScaled(60), font);
    }
}

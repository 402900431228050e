package icg.android.controls.progressBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The controller view that owns the drawing thread
 */
public class InfiniteProgressBar extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Created in surfaceCreated and stopped in surfaceDestroyed, so at most one thread draws for
     * each surface.
     */
    private DrawingThread drawingThread;
    private Rect drawingRect;
    private Rect spriteRect;

    private Bitmap spriteSheet;
    private int curSpriteIndex;
    private int[] animationSequence;
    private int totalAnimationTime = 1000;
    private int spriteWidth;
    private int spriteHeight;
    private int controlWidth;
    private int controlHeight;

    public InfiniteProgressBar(Context context) {
        super(context);
        drawingRect = new Rect();
        spriteRect = new Rect();

        // The surface is placed above the window and set to TRANSLUCENT, so the pixels cleared in
        // onDraw let the content behind show through.
        setZOrderOnTop(true);

        SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
    }

    /**
     * The measured size comes only from setControlSizes and ignores the specs, so the view
     * measures 0x0 until that has been called.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(controlWidth, controlHeight);
    }

    /**
     * Sets the size of the control
     *
     * @param width
     * @param height
     */
    public void setControlSizes(int width, int height) {
        controlWidth = width;
        controlHeight = height;

        // This is the destination rectangle, so each frame is stretched to fill the whole control.
        drawingRect.set(0, 0, width, height);
    }

    /**
     * Sets the size of the sprite image
     *
     * @param width
     * @param height
     */
    private void setSpriteSizes(int width, int height) {
        spriteWidth = width;
        spriteHeight = height;
        spriteRect.set(0, 0, width, height);
    }

    /**
     * Sets the bitmap to use as the sprite sheet
     *
     * @param spriteSheet   the sprite sheet
     * @param spriteWidth   the width of the sprite
     * @param spriteHeight  the height of the sprite
     */
    @SuppressWarnings("unused")
    public void setSpriteSheet(Bitmap spriteSheet, int spriteWidth, int spriteHeight) {
        this.spriteSheet = spriteSheet;
        setSpriteSizes(spriteWidth, spriteHeight);
        // This computes the first frame right away and advances the frame index. With no sequence
        // set, it builds the default one, so spriteWidth must be greater than zero here.
        calculateSpriteRect();
    }

    /**
     * Sets the total time it should take for the animation to complete
     * (a.k.a the total time between the first and last frame)
     *
     * @param totalMills
     */
    @SuppressWarnings("unused")
    public void setTotalAnimationTime(int totalMills) {
        this.totalAnimationTime = totalMills;
    }

    /**
     * Sets the sequence of sprites to animate
     *
     * @param values
     */
    public void setAnimationSequence(int... values) {
        this.animationSequence = values;
        // Restarts at the first entry of the new sequence.
        curSpriteIndex = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Clear current drawing
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Sprites sit in one row, so only left and right change and top and bottom stay
        // 0..spriteHeight. For example, with spriteWidth 40 and sequence {0,2,1}, the second draw
        // uses entry 2: left 80, right 120.
        calculateSpriteRect();
        canvas.drawBitmap(spriteSheet, spriteRect, drawingRect, null);
        resetSpriteRect();
    }

    /**
     * Calculates the rectangle of the sprite in the spritesheet
     * that should be used during this frame
     */
    private void calculateSpriteRect() {

        //Calculate the bounds of the current frame
        //Each sprite in the spritesheet is assumed to be the size set by set sprite sizes
        int[] sequence = animationSequence;
        if (sequence != null) {
            // Wraps the index to loop the sequence, so the sequence must not be empty.
            int index = curSpriteIndex % sequence.length;
            curSpriteIndex = index;
            int sequenceIndex = sequence[index];
            spriteRect.left = sequenceIndex * spriteWidth;
            spriteRect.right = spriteRect.left + spriteWidth;

            //Advance the frame animation to the next frame to prepare it for the next draw
            curSpriteIndex++;
        } else { // create default animation sequence
            // this default animation will create a slide show

            int numberOfSprites = spriteSheet.getWidth() / spriteWidth;
            // Frame count is sheet width / spriteWidth. For example, 200 / 40 = 5 gives frames
            // 0..4, and leftover pixels are ignored.
            animationSequence = new int[numberOfSprites];
            for (int i = 0; i < animationSequence.length; i++)
                animationSequence[i] = i;
            // Recurses only once, because the sequence is no longer null.
            calculateSpriteRect();
        }
    }

    /**
     * Resets the properties of the sprite rectangle to
     * go back to the first frame
     */
    private void resetSpriteRect() {
        spriteRect.left = 0;
        spriteRect.right = spriteWidth;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A new thread is made each time, because a finished Thread cannot be started again.
        drawingThread = new DrawingThread();
        drawingThread.setSurfaceHolder(getHolder());
        drawingThread.setRun(true);
        drawingThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            drawingThread.cancelRun();
            // Waits at most one second for the loop to end. An interrupt ends the wait and is
            // ignored.
            drawingThread.join(1000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * A thread that constantly draws to a given surface
     */

    private class DrawingThread extends Thread {

        private SurfaceHolder surfaceHolder;

        private Boolean run = false;

        public Boolean getRun() {
            synchronized (this) {
                return run;
            }
        }

        public void setRun(Boolean run) {
            synchronized (this) {
                this.run = run;
            }
        }

        public void setSurfaceHolder(SurfaceHolder holder) {
            surfaceHolder = holder;
        }

        public void cancelRun() {
            this.setRun(false);
        }

        @Override
        public void run() {
            super.run();

            Canvas canvas = null;
            long lastFrameTime = 0;
            long gapTime = 0;

            if (animationSequence != null) {
                // if there are certain number of sprites in the sprite sheet that you want to use
                // for the animation then to calculate the time between two frames we will divide the total
                // animation time into size of the animationSequence
                gapTime = totalAnimationTime / animationSequence.length;
            }
            // The first pass always draws. After that, a frame is drawn only once gapTime has
            // passed since the last post.
            while (getRun()) {
                long curTime = System.currentTimeMillis();
                int[] sequence = animationSequence;
                if (sequence != null)
                    gapTime = totalAnimationTime / sequence.length;

                //Check to see if enough time has passed for the next frame
                if (lastFrameTime != 0 && curTime - lastFrameTime < gapTime)
                    continue;
                try {
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        // onDraw runs on this thread, not on the UI thread.
                        synchronized (canvas) {
                            onDraw(canvas);
                        }
                    }
                } finally {
                    if (canvas != null) {
                        // Posts only a canvas that was locked. The finally block posts it even if
                        // onDraw throws.
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
                // Taken after posting, so the gap is counted from the end of the previous frame.
                lastFrameTime = System.currentTimeMillis();
            }
        }
    }
}

package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups;

import android.graphics.Rect;

import icg.android.distribution.command.CommandListener;

/**
 * One tappable row of a popup. bounds is in document coordinates. scrolledBounds is scratch space
 * for hit tests once the scroll offset is added.
 */
public class FormulaPopupOption {

    public int id;
    public String caption;
    public boolean isPressed;
    public Rect bounds;
    public Rect scrolledBounds;
    private CommandListener listener;

    public FormulaPopupOption(int id, String caption, CommandListener listener){

        this.id = id;
        this.caption = caption;
        this.scrolledBounds = new Rect();
        this.bounds = new Rect();
        this.isPressed = false;
        this.listener = listener;

    }

    /**
     * Sets or clears isPressed from this hit test, so a touch down outside the row clears an
     * earlier press.
     */
    public boolean handleTouchDown(int touchX, int touchY, int documentLeft, int documentTop){
        //return true if the touch event has been handled by this button
        this.scrolledBounds.set(this.bounds);
        this.scrolledBounds.offset(documentLeft, documentTop);

        this.isPressed = this.scrolledBounds.contains(touchX, touchY);

        return this.isPressed;
    }

    /**
     * The command fires only if the preceding touch down landed on this row. The release position
     * is not checked, so a drag off the row still selects it.
     */
    public boolean handleTouchUp(int touchX, int touchY, int documentLeft, int documentTop){

        //return true if the touch event has been handled by this button
        if (this.isPressed) {
            if (this.isPressed && this.listener != null)
                this.listener.onCommand(this.id, null);

            this.isPressed = false;

            //the popup always handle the touch event
            return true;
        }
        else{
            //no tap on menu but is showing (outside of menu)
            return false;
        }
    }

}

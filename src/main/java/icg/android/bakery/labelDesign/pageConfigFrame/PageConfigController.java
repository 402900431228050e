/*
 * Connects the page setup frame to the label design editor. Commands from the frame either open
 * the numeric keyboard with the editor's current value, or write the keyboard's result back into
 * the editor. When the editor reports a loaded or changed design, it is pushed back to the frame
 * for display. The constructor registers this object as a listener on both sides, so no other
 * wiring is needed.
 */
package icg.android.bakery.labelDesign.pageConfigFrame;

import icg.android.bakery.labelDesign.ILabelDesignActivity;
import icg.android.bakery.labelDesign.model.LabelDesignEditor;
import icg.android.bakery.labelDesign.model.LabelDesignEditorListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.label.LabelDesign;

public class PageConfigController implements PageConfigFrameListener, LabelDesignEditorListener
{
    private final ILabelDesignActivity activity;
    private final LabelDesignEditor editor;
    private final IPageConfigFrame frame;

    /**
     * Both editor and frame must exist before this runs. Each new controller adds one more editor
     * listener.
     */
    public PageConfigController(IPageConfigFrame frame, ILabelDesignActivity activity, LabelDesignEditor editor)
    {
        this.activity = activity;
        this.editor = editor;
        this.editor.addListener(this);

        this.frame = frame;
        this.frame.setListener(this);
    }

    @Override
    public void onCommand(int commandId, Object data)
    {
        // Commands come in pairs. The opening ids 172, 174, 201 and 203 show the keyboard tagged
        // with the apply ids 173, 175, 202 and 204. The frame later returns that apply id with the
        // entered Integer, and the case for it calls the matching editor setter. For example, 201
        // shows the width 40, the user types 55, 202 arrives with 55, and setLabelWidth(55) runs.
        switch(commandId)
        {
            // accept button of the menu
            case 341:
                activity.showLabelDesignFrame();
                break;

            case 172:
                int labelsPerRow = editor.getLabelsPerRow();
                frame.showNumericKeyboard(173, MsgCloud.getMessage("LabelsPerRow"), labelsPerRow);
                break;
            case 173:
                // Data that is not an Integer, including null, is ignored, and the editor keeps
                // its value.
                if (data instanceof Integer)
                {
                    Integer i = (Integer) data;
                    editor.setLabelsPerRow(i);
                }
                break;

            case 174:
                int labelGap = editor.getGapWIdth();
                frame.showNumericKeyboard(175, MsgCloud.getMessage("LabelGapWidth"), labelGap);
                break;
            case 175:
                if (data instanceof Integer)
                {
                    Integer i = (Integer) data;
                    editor.setGapWidth(i);
                }
                break;

            case 201:
                int labelWidth = editor.getLabelWidth();
                frame.showNumericKeyboard(202, MsgCloud.getMessage("Width"), labelWidth);
                break;
            case 202:
                if (data instanceof Integer)
                {
                    Integer i = (Integer) data;
                    editor.setLabelWidth(i);
                }
                break;

            case 203:
                int labelHeight = editor.getLabelHeight();
                frame.showNumericKeyboard(204, MsgCloud.getMessage("Height"), labelHeight);
                break;
            case 204:
                if (data instanceof Integer)
                {
                    Integer i = (Integer) data;
                    editor.setLabelHeight(i);
                }
                break;
        }
    }

    @Override
    public void onLabelDesignLoaded(LabelDesign newLabelDesign)
    {
        // A newly loaded design replaces what the preview and the side panel show.
        this.frame.setLabellDesign(newLabelDesign);
    }

    @Override
    public void onLabelDesignDeleted()
    {

    }

    @Override
    public void onLabelDesignSaved()
    {

    }

    @Override
    public void onLabelDesignChanged(LabelDesign labelDesign)
    {
        // Each reported change is redrawn in the preview and rewritten into the panel's text
        // boxes.
        this.frame.setLabellDesign(labelDesign);
    }

    @Override
    public void onException(Exception ex)
    {

    }

    @Override
    public void onProgress(boolean show)
    {

    }
}

/*
 * Shows how many documents are pending fiscalization, a start and a stop button at the same spot,
 * and a progress bar, and drives the activity's fiscalizer. setDocumentIds must be called before
 * start: it stores the cloud ids and sets the count label and the bar maximum. start turns the ids
 * into bare DocumentHeader objects for fiscalizer.start, and setNextProgressBarValue advances the
 * bar one step per call. stop and finish swap the buttons back and make the activity reload the
 * pending ids.
 */
package icg.android.fiscalInspector;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.progressBar.ProgressBar;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class FiscalInspectorFiscalizeFrame extends RelativeLayoutForm {

    private NewFiscalInspectorActivity activity;
    private FlatButton startButton;
    private FlatButton stopButton;
    private TextView numberOfDocuments;
    private ProgressBar progressBar;
    private final int BUTTON_START = 1;
    private final int BUTTON_STOP = 2;
    private final int PROGRESS_BAR = 3;
    private List<Long> documentIds;
    private int currentBarValue;

    public FiscalInspectorFiscalizeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public void initialize(Context context, AttributeSet attrs) {

        int buttonWidth = 155;
        int buttonHeight = 50;

        int controlWidth = ScreenHelper.isHorizontal ? 400 : 460;

        // Divides screen width by the scale before centring. For example, 1280 px at scale 1 in
        // horizontal mode gives (1280 - 400) / 2 = 440.
        int left = ((int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - controlWidth) / 2;
        int fontSize = ScreenHelper.isHorizontal ? 20 : 30;

        int top = 140;

        int buttonlm = ((int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - buttonWidth) / 2;
        int buttontm = top;

        int separation = ScreenHelper.isHorizontal ? 35 : 40;

        numberOfDocuments = addLabel(0, left, top, MsgCloud.getMessage("DocumentsPendingFiscalize").replace("{0}", "0"), controlWidth);
        numberOfDocuments.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        numberOfDocuments.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(fontSize));

        buttontm += 2 * separation;
        startButton = addFlatButton(BUTTON_START, buttonlm, buttontm, buttonWidth, buttonHeight, MsgCloud.getMessage("Fiscalize"));
        startButton.setGreenStyle();

        // Stop sits on top of start at the same coordinates, so only one is shown at a time;
        // start, stop and finish always toggle them as a pair.
        stopButton = addFlatButton(BUTTON_STOP, buttonlm, buttontm, buttonWidth, buttonHeight, MsgCloud.getMessage("Stop"));
        stopButton.setRedStyle();
        stopButton.hide();

        top = buttontm + 2 * separation;
        // The bar is added at 0,0 and then moved by margins. Its width, left and top are computed
        // in scaled pixels, unlike the label and buttons above.
        progressBar = new ProgressBar(context, attrs);
        addCustomView(PROGRESS_BAR, 0, 0, progressBar);
        int barWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 300 : 450);
        progressBar.setSize(barWidth, ScreenHelper.getScaled(80));
        left = (ScreenHelper.screenWidth - barWidth) / 2;
        setProgressBarPosition(left, ScreenHelper.getScaled(top));
    }

    public void setActivity(NewFiscalInspectorActivity activity) {
        this.activity = activity;
    }

    public void setDocumentIds(List<Long> documentsId) {
        // The list is kept by reference, so getHeaders reads whatever it holds when start runs.
        this.documentIds = documentsId;
        setNumberOfDocuments(documentsId.size());
        setProgressBarMaxValue(documentsId.size());
    }

    private void setNumberOfDocuments(int numberOfDocuments) {
        this.numberOfDocuments.setText(MsgCloud.getMessage("DocumentsPendingFiscalize").replace("{0}", DecimalUtils.getNumberAsString(numberOfDocuments)));
    }

    /**
     * Each header carries only documentCloudId; an empty id list gives an empty header list.
     */
    public List<DocumentHeader> getHeaders() {

        List<DocumentHeader> headers = new ArrayList<>();

        for (Long id : documentIds) {
            DocumentHeader header = new DocumentHeader();
            header.documentCloudId = id;
            headers.add(header);
        }

        return headers;
    }

    public void start() {
        // The counter is reset before the fiscalizer starts, so the first setNextProgressBarValue
        // call shows 1.
        currentBarValue = 0;
        setProgressBarValue(0);
        startButton.hide();
        stopButton.show();
        activity.fiscalizer.start(getHeaders());
    }

    public void stop() {
        setProgressBarCaption(MsgCloud.getMessage("Canceled"));
        startButton.show();
        stopButton.hide();
        // Unlike finish, stop also halts the fiscalizer and leaves a Canceled caption on the bar.
        activity.fiscalizer.stop();
        activity.loadDocumentIds();
    }

    public void finish() {
        setProgressBarCaption("");
        startButton.show();
        stopButton.hide();
        activity.loadDocumentIds();
    }

    //Progress bar custom design methods

    private void setProgressBarPosition(int left, int top) {
        setControlMargins(PROGRESS_BAR, left, top);
    }

    private void setProgressBarMaxValue(int maxValue) {
        this.progressBar.setMaxValue(maxValue);
    }

    public void setProgressBarValue(int value) {
        progressBar.setValue(value);
    }

    public void setNextProgressBarValue() {
        currentBarValue++;
        progressBar.setValue(currentBarValue);
    }

    public void setProgressBarCaption(String caption) {
        progressBar.setCaption(caption);
    }

    /**
     * The buttons call the activity's start and stop, not this frame's, so the activity decides
     * when the frame's own methods run.
     */
    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            case BUTTON_START:
                activity.start();
                break;
            case BUTTON_STOP:
                activity.stop();
                break;
        }
    }

}

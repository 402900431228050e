/*
 * Lists the free lines of the header or the footer in a scrollable FormSection whose content is an
 * EditionBoxForm with one row for each line. showLines replaces the row list and rebuilds the rows
 * in the same order. Each row callback uses its row index to pick the line from that list and
 * hands it to the activity. setActivity must be called before any click reaches the frame.
 */
package icg.android.receiptDesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.receiptDesign.receipt.form.elems.EditionBoxForm;
import icg.android.receiptDesign.receipt.form.elems.FormSection;
import icg.android.receiptDesign.receipt.form.elems.OnEditionBoxFormListener;
import icg.android.receiptDesign.receipt.form.elems.OnFormSectionListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.documentDesign.ReceiptDesign;

import java.util.ArrayList;
import java.util.List;

/**
 * The free lines of the header (line type 1) or the footer (2) of the receipt design, one a row:
 * touching a row edits its text, its edition button its format and conditions, its trash button
 * removes it, and the button of the title adds a line at the end.
 */
public class FreeFieldDesignFrame extends LinearLayout implements OnEditionBoxFormListener, OnFormSectionListener {

    /**
     * Id of the add button in the section title; onTitleButtonClicked does not check it.
     */
    private static final int ADD_LINE = 1;
    private static final int LINES_FORM = 2;

    private final FormSection section;
    private final EditionBoxForm linesForm;
    private ReceiptDesignActivity activity;
    /**
     * Starts empty and is replaced by the list passed to showLines, so row indexes from the form
     * point into the list shown last.
     */
    private List<ReceiptDesign> lines = new ArrayList<>();
    /**
     * Stays 0 until showLines is called; any value other than 1 is titled as the footer.
     */
    private int lineType;

    public FreeFieldDesignFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = ScreenHelper.getScaled(20);
        setPadding(padding, padding, padding, padding);

        section = new FormSection(context);
        Bitmap addImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_new);
        // On a vertical screen the add icon is drawn with both sides doubled.
        if (!ScreenHelper.isHorizontal)
            addImage = Bitmap.createScaledBitmap(addImage, addImage.getWidth() * 2, addImage.getHeight() * 2, true);
        section.setSectionButton(ADD_LINE, addImage);
        section.setOnFormSectionListener(this);
        linesForm = new EditionBoxForm(context);
        // This id comes back as the id argument of the form callbacks, which ignore it.
        linesForm.setId(LINES_FORM);
        linesForm.setOnEditionBoxFormListener(this);
        section.setContent(linesForm);

        ScrollView scrollView = new ScrollView(context);
        // The section wraps its content height inside the scroll view, so a long list scrolls
        // instead of being cut off.
        scrollView.addView(section, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(ReceiptDesignActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the free lines of the header (lineType 1) or the footer (2).
     */
    public void showLines(int lineType, List<ReceiptDesign> lines) {
        this.lineType = lineType;
        this.lines = lines;
        section.setSectionTitle(MsgCloud.getMessage(lineType == 1 ? "Header" : "Footer") + " - " + MsgCloud.getMessage("FreeFields"));
        // Clears the rows before adding the new ones, so row n is always lines.get(n).
        linesForm.clearData();
        for (ReceiptDesign line : lines)
            linesForm.addEdition(line.isQrLine() ? "[QR]" : line.getDescription());
    }

    @Override
    public void onTitleButtonClicked(int sectionID) {
        // The new line gets the type shown last.
        activity.addReceiptLine(lineType);
    }

    @Override
    public void onEditBoxClicked(int id, int index) {
        activity.editReceiptLine(lines.get(index));
    }

    @Override
    public void onEditBoxProperties(int id, int index) {
        activity.editReceiptLineProperties(lines.get(index));
    }

    @Override
    public void onEditBoxDeleted(int id, int index) {
        // Passes the whole list shown along with the chosen line.
        activity.removeFields(lines, lines.get(index));
    }
}

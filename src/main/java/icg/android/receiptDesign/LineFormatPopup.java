package icg.android.receiptDesign;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.documentDesign.LineFormatParser;
import icg.tpv.entities.documentDesign.ReceiptDesign;

/**
 * The properties of a free line of the receipt design: its format (alignment and text size, the
 * option id being the line format of LineFormatParser) and, as the last option, the conditions
 * the line prints under. Each option carries the line as its data.
 */
public class LineFormatPopup extends OptionsPopup {

    public static final int CONDITIONS_OPTION = 100;

    private static final String[] ALIGNMENT_KEYS = {"Left", "Center", "Right"};
    private static final String[] TEXT_FORMAT_KEYS = {"Normal", "Bold", "Big"};

    public LineFormatPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Format"));
    }

    /**
     * Lists the formats, the current one of the line marked, and the conditions option.
     */
    public void setLine(ReceiptDesign line) {
        clearOptions();
        for (int textFormat = 0; textFormat < TEXT_FORMAT_KEYS.length; textFormat++) {
            for (int alignment = 0; alignment < ALIGNMENT_KEYS.length; alignment++) {
                int lineFormat = LineFormatParser.getLineFormat(alignment, textFormat);
                String text = MsgCloud.getMessage(TEXT_FORMAT_KEYS[textFormat]) + " - " + MsgCloud.getMessage(ALIGNMENT_KEYS[alignment]);
                addOption(lineFormat, (lineFormat == line.lineFormat ? "\u2713 " : "") + text, line);
            }
        }
        addOption(CONDITIONS_OPTION, MsgCloud.getMessage("ConfigureConditions"), line);
    }
}

/*
 * Builds the ticket view for the main screen: a total bar of fixed height pinned to the bottom,
 * with a lines view filling the space above it. setDocument hands the document to the lines view,
 * but only when the injected configuration is a Configuration. It then writes the translated
 * "Total" label and the header's net amount into the bar, or clears the bar for a null document.
 */
package icg.android.customerScreen;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * The ticket as the customer sees it inside a layout of the main screen: its lines
 * (CustomerScreenDocumentLinesView) above a bar with the total to pay.
 */
@AndroidEntryPoint
public class CustomerScreenDocumentView extends Hilt_CustomerScreenDocumentView {

    /**
     * This is filled during super(...) through Hilt_CustomerScreenDocumentView.inject, so it is
     * already set when the constructor body and setDocument run.
     */
    @Inject
    IConfiguration configuration;

    private final CustomerScreenDocumentLinesView linesView;
    private final TextView totalView;

    public CustomerScreenDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        totalView = new TextView(context);
        // The generated id is what the lines view's ABOVE rule refers to, so the bar must get it
        // before that rule is added.
        totalView.setId(View.generateViewId());
        totalView.setTextColor(Color.WHITE);
        totalView.setBackgroundColor(0xFF333333);
        totalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(34));
        totalView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int padding = ScreenHelper.getScaled(15);
        totalView.setPadding(padding, 0, padding, 0);
        // The bar is 70 scaled units tall and spans the full width; the text is right-aligned and
        // vertically centred.
        RelativeLayout.LayoutParams totalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(70));
        totalParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(totalView, totalParams);

        linesView = new CustomerScreenDocumentLinesView(context);
        linesView.setId(View.generateViewId());
        RelativeLayout.LayoutParams linesParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Without this rule the lines view, at MATCH_PARENT height, would lie over the bar.
        linesParams.addRule(RelativeLayout.ABOVE, totalView.getId());
        addView(linesView, linesParams);
    }

    /** Shows the lines and the total of the document; a null document empties the view. */
    public void setDocument(Document document) {
        // When the configuration is null or another IConfiguration type, the lines view keeps
        // whatever it showed before, even for a null document.
        if (configuration instanceof Configuration)
            linesView.setDocument((Configuration) configuration, document);
        if (document == null) {
            totalView.setText("");
            return;
        }
        // The amount is the header's net amount, formatted by the header itself, after the label
        // and two spaces.
        totalView.setText(MsgCloud.getMessage("Total") + "  " + document.getHeader().getAmountAsString(document.getHeader().getNetAmount(), true));
    }
}

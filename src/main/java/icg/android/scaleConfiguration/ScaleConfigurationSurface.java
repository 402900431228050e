/*
 * A vertical column of two centred grey texts, with the definition above the weight, that
 * ScaleConfigurationActivity fills through setDefinition and setWeight.
 */
package icg.android.scaleConfiguration;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scale configuration screen's content: the sequence definition being edited and the weight
 * it reads from the last answer of the scale.
 */
public class ScaleConfigurationSurface extends LinearLayout {

    private final TextView definitionText;
    private final TextView weightText;

    public ScaleConfigurationSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes are in sp, so they follow the user's font scale; the weight, at 28, is the larger
        // of the two.
        definitionText = createText(context, 18);
        weightText = createText(context, 28);
        // Added in this order, so the definition is the top line.
        addView(definitionText);
        addView(weightText);
    }

    /**
     * Both texts share colour and centring and differ only in size.
     */
    private static TextView createText(Context context, int size) {
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    public void setDefinition(String definition) {
        definitionText.setText(definition);
    }

    public void setWeight(String weight) {
        weightText.setText(weight);
    }
}

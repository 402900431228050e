/*
 * A card whose body is a single text view, set to Open Sans in black when built; the setters
 * change its text, size and color afterwards.
 */
package src.icg.android.hioscreen.components.productData;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import icg.android.fonts.CustomTypeFace;
import icg.android.start.databinding.TextSheetBoxBinding;

public class TextSheetBoxView extends DataSheetBoxView {
    /**
     * Hides the base binding of the same name, so layout here is the text box body and not the
     * card frame.
     */
    private TextSheetBoxBinding layout;

    public TextSheetBoxView(Context context) {
        super(context);
    }

    public TextSheetBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSheetBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View loadContent() {
        layout = TextSheetBoxBinding.inflate(LayoutInflater.from(getContext()));
        layout.textView.setTypeface(CustomTypeFace.getOpenSansTypeFace());
        layout.textView.setTextColor(Color.BLACK);
        return layout.getRoot();
    }

    public void setText(String text){
        layout.textView.setText(text);
    }

    public void setTextSize(int size){
        layout.textView.setTextSize(size);
    }

    /**
     * Takes a packed color int such as Color.BLACK and replaces the black set in loadContent.
     */
    public void setTextColor(int color){
        layout.textView.setTextColor(color);
    }
}

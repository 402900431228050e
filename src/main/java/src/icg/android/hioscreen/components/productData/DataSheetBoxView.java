/*
 * White rounded card views with a title, a separator and one body view stacked vertically. Every
 * constructor runs init, which inflates and styles the shared card and then asks the subclass for
 * its body through loadContent, so subclasses only build content and add setters that fill it.
 */
package src.icg.android.hioscreen.components.productData;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import icg.android.start.databinding.DataSheetBoxItemBinding;
import icg.android.utils.ViewUtils;

public abstract class DataSheetBoxView extends LinearLayout {
    protected DataSheetBoxItemBinding layout;

    public DataSheetBoxView(Context context) {
        super(context);
        init(context);
    }

    public DataSheetBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataSheetBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with attachToRoot true, so the card layout becomes this view's child and its
        // binding stays available to subclasses and the title setters.
        layout = DataSheetBoxItemBinding.inflate(LayoutInflater.from(context), this, true);

        //styles
        ViewUtils.setDrawableRadius(layout.getRoot().getBackground(), 7);
        ViewUtils.setDrawableColor(layout.getRoot().getBackground(), Color.WHITE);
        ViewUtils.setViewPaddings(layout.title, 18, 12, 18, 12);
        ViewUtils.setViewPaddings(layout.container, 18);
        ViewUtils.setDrawableColor(layout.separator.getBackground(), 0xffe6e6e6);

        //Loads content
        layout.container.removeAllViews();
        layout.container.addView(loadContent());
    }

    /**
     * Runs inside the base constructor, before any subclass field initializer, so an
     * implementation must not rely on initialized subclass fields, and a field it assigns must
     * have no initializer or that initializer would overwrite it afterwards.
     */
    protected abstract View loadContent();

    public void setTitle(String title){
        layout.title.setText(title);
    }

    public void setTitleTextSize(int size){
        layout.title.setTextSize(size);
    }

    public void setTitleTypeface(Typeface typeface){
        layout.title.setTypeface(typeface);
    }

    public void setWidth(int w){
        ViewUtils.setViewWidth(this, w);
    }

    public void setHeight(int h){
        ViewUtils.setViewHeight(this, h);
    }
}

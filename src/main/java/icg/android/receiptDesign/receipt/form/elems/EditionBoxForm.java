/*
 * Stacks text rows whose callbacks report the form's view id and the row's position. The row
 * builder reads the two hide flags when each row is made, so they must be set before addEdition
 * for them to affect that row. Rows can only be cleared all together, which keeps the position
 * captured in each row equal to its place in the list.
 */
package icg.android.receiptDesign.receipt.form.elems;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * A list of texts, one a row, each with an edition button and a trash button at its right
 * (either can be hidden for the whole list). Events carry the view id of the list and the index
 * of the row.
 */
public class EditionBoxForm extends LinearLayout {

    private OnEditionBoxFormListener listener;
    private boolean hideEditionButton = false;
    private boolean hideTrashButton = false;

    public EditionBoxForm(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnEditionBoxFormListener(OnEditionBoxFormListener listener) {
        this.listener = listener;
    }

    public void setHideEditionButton(boolean hide) {
        this.hideEditionButton = hide;
    }

    public void setHideTrashButton(boolean hide) {
        this.hideTrashButton = hide;
    }

    /**
     * Adds a row with the text under the others.
     */
    public void addEdition(String text) {
        // The index is the child count before this row is added: the first row gets 0, the next 1,
        // and after clearData numbering starts from 0 again.
        final int index = getChildCount();
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 65);

        TextView textView = new TextView(getContext());
        textView.setText(text == null ? "" : text);
        textView.setSingleLine(true);
        textView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30));
        textView.setTextColor(0xFF555555);
        textView.setBackgroundColor(0xFFF5F5F5);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10), 0);
        // getId() is read when the row is touched, so the id reported is the form's view id at
        // that moment, not the one it had when the row was added.
        textView.setOnClickListener(v -> {
            if (listener != null)
                listener.onEditBoxClicked(getId(), index);
        });
        // A width of 0 with weight 1 lets the text take whatever width the buttons leave, and it
        // is 6 units shorter than the row. For example, on a horizontal screen the row is 45 units
        // tall, the text 45 - 6 = 39 and each button 45 - 10 = 35, all in reference units.
        LayoutParams textParams = new LayoutParams(0, height - ScreenHelper.getScaled(6), 1f);
        textParams.rightMargin = ScreenHelper.getScaled(5);
        row.addView(textView, textParams);

        int size = height - ScreenHelper.getScaled(10);
        if (!hideEditionButton) {
            ImageView editionButton = new ImageView(getContext());
            editionButton.setImageBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
            editionButton.setOnClickListener(v -> {
                if (listener != null)
                    listener.onEditBoxProperties(getId(), index);
            });
            row.addView(editionButton, new LayoutParams(size, size));
        }
        // With both flags set, the row holds only the text, which then fills the whole width.
        if (!hideTrashButton) {
            ImageView trashButton = new ImageView(getContext());
            trashButton.setImageBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete2));
            trashButton.setOnClickListener(v -> {
                if (listener != null)
                    listener.onEditBoxDeleted(getId(), index);
            });
            row.addView(trashButton, new LayoutParams(size, size));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /** Removes every row. */
    public void clearData() {
        removeAllViews();
    }
}

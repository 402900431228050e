/*
 * Places every filter field inside one RelativeLayout by explicit left and top margins. top is a
 * running cursor that params reads and the add methods move down, so the order of the add calls is
 * the order on screen. Each view takes an id from the panel's constants, and the panel finds the
 * views by those ids. Edit texts record themselves in panel.currentEditText when focused. A
 * selector fills panel.optionsPopup from the panel's data sources and selected-id sets, and its
 * cross empties the matching set and refreshes the panel's label. The cross and box images come
 * from panel fields, so they must be set before this constructor runs.
 */
package icg.android.reservationNew.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.Room;

/**
 * The fields of the reservation filter panel, one under the other in a scroll: the covers between
 * two numbers, the rooms, the states, the locator and the sources. The fields carry the panel's
 * ids, so the panel finds them; a selector opens the panel's options popup with its own items, and
 * its cross clears it.
 */
public class ScrollFilter extends ScrollView {

    private final ReservationFilterPanel panel;
    private final RelativeLayout content;
    private final Typeface font;
    private final int rowHeight = ScreenHelper.isHorizontal ? ScreenHelper.scale(50, 40) : ScreenHelper.scale(80, 40);
    private final int labelHeight = ScreenHelper.isHorizontal ? ScreenHelper.scale(30, 26) : ScreenHelper.scale(50, 26);
    private final int fontSize = ScreenHelper.isHorizontal ? ScreenHelper.scale(18, 15) : ScreenHelper.scale(30, 15);
    private final int margin = ScreenHelper.scale(20);
    /**
     * The y of the next row in the content layout, in pixels.
     */
    private int top = 0;

    public ScrollFilter(Context context, ReservationFilterPanel panel) {
        super(context);
        this.panel = panel;
        setBackgroundColor(Color.WHITE);
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Regular.ttf");
        content = new RelativeLayout(context);
        // The content's height wraps its fields, so the scroll view scrolls once the fields are
        // taller than it.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Fixed at construction: a scaled 450 in landscape, otherwise the full screen width.
        int width = ScreenHelper.isHorizontal ? ScreenHelper.scale(450) : ScreenHelper.screenWidth;
        int fieldWidth = width - margin * 3;
        // For example, with width 450 and margin 20, the fields are 390 wide and each half is 185,
        // so the minimum box spans 20 to 205 and the maximum box spans 225 to 410.
        int halfWidth = (fieldWidth - margin) / 2;
        Drawable paxImage = ImageLibrary.INSTANCE.getDrawable(context, R.drawable.pax);

        addLabel(ReservationFilterPanel.COVER_NUMBER_LABEL, MsgCloud.getMessage("Covers"));
        addEditText(ReservationFilterPanel.NUMBER_BOX_MIN, margin, halfWidth, InputType.TYPE_CLASS_NUMBER, MsgCloud.getMessage("Minimum"));
        // Each image is a rowHeight square laid over the right end of its box; images and edit
        // texts do not move the cursor, so both boxes share one row.
        addImage(ReservationFilterPanel.IMAGE_BOX_MIN, margin + halfWidth - rowHeight, paxImage);
        addEditText(ReservationFilterPanel.NUMBER_BOX_MAX, margin * 2 + halfWidth, halfWidth, InputType.TYPE_CLASS_NUMBER, MsgCloud.getMessage("Maximum"));
        addImage(ReservationFilterPanel.IMAGE_BOX_MAX, margin * 2 + halfWidth * 2 - rowHeight, paxImage);
        // The row advance is done here, once, because the edit-text and image helpers leave top
        // unchanged.
        top += rowHeight + margin;

        addLabel(ReservationFilterPanel.ROOM_LABEL, MsgCloud.getMessage("Rooms"));
        addSelector(ReservationFilterPanel.ROOM_SELECTOR, ReservationFilterPanel.LABEL_ROOM_SELECTOR, ReservationFilterPanel.IMAGE_ROOM_CROSS, fieldWidth);

        addLabel(ReservationFilterPanel.STATES_LABEL, MsgCloud.getMessage("States"));
        addSelector(ReservationFilterPanel.STATES_SELECTOR, ReservationFilterPanel.LABEL_STATES_SELECTOR, ReservationFilterPanel.IMAGE_STATES_CROSS, fieldWidth);

        addLabel(ReservationFilterPanel.LOCATION_LABEL, MsgCloud.getMessage("Locator"));
        addEditText(ReservationFilterPanel.LOCATION_TEXT_BOX, margin, fieldWidth, InputType.TYPE_CLASS_TEXT, "");
        addImage(ReservationFilterPanel.IMAGE_LOCATION_TEXT_BOX, margin + fieldWidth - rowHeight, panel.lupaImage);
        top += rowHeight + margin;

        addLabel(ReservationFilterPanel.SOURCE_LABEL, MsgCloud.getMessage("Origins"));
        addSelector(ReservationFilterPanel.SOURCE_SELECTOR, ReservationFilterPanel.LABEL_SOURCE_SELECTOR, ReservationFilterPanel.IMAGE_SOURCE_CROSS, fieldWidth);
    }

    private RelativeLayout.LayoutParams params(int left, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        // Reads the cursor's current value, so the params must be built before top is moved past
        // the row.
        params.topMargin = top;
        return params;
    }

    private void addLabel(int id, String text) {
        TextView label = new TextView(getContext());
        label.setId(id);
        label.setText(text);
        label.setTypeface(font);
        label.setTextColor(0xFF9ABF58);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // The label takes its own strip of labelHeight, and the field that follows starts below
        // it.
        content.addView(label, params(margin, RelativeLayout.LayoutParams.WRAP_CONTENT, labelHeight));
        top += labelHeight;
    }

    private GradientDrawable createBox() {
        GradientDrawable box = new GradientDrawable();
        box.setColor(0xFFF2F2F2);
        box.setCornerRadius(ScreenHelper.scale(8));
        return box;
    }

    private void addEditText(int id, int left, int width, int inputType, String hint) {
        EditText editText = new EditText(getContext());
        editText.setId(id);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        editText.setHint(hint);
        editText.setTypeface(font);
        editText.setTextColor(0xFF585858);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        editText.setBackground(createBox());
        // Right padding of rowHeight keeps typed text off the image laid over the box's right end.
        editText.setPadding(margin / 2, 0, rowHeight, 0);
        // openSelector uses this record to decide whether the keyboard needs hiding.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                panel.currentEditText = editText;
        });
        content.addView(editText, params(left, width, rowHeight));
    }

    private void addImage(int id, int left, Drawable image) {
        ImageView imageView = new ImageView(getContext());
        imageView.setId(id);
        imageView.setImageDrawable(image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int size = rowHeight;
        RelativeLayout.LayoutParams imageParams = params(left, size, size);
        content.addView(imageView, imageParams);
    }

    private void addSelector(int selectorId, int labelId, int crossId, int width) {
        RelativeLayout selector = new RelativeLayout(getContext());
        selector.setId(selectorId);
        selector.setBackground(createBox());
        selector.setOnClickListener(view -> openSelector(selectorId));

        TextView label = new TextView(getContext());
        label.setId(labelId);
        label.setTypeface(font);
        label.setTextColor(0xFF585858);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        // The label leaves rowHeight plus a margin free at the selector's right for the cross.
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(width - rowHeight - margin, rowHeight);
        labelParams.leftMargin = margin / 2;
        selector.addView(label, labelParams);

        ImageButton cross = new ImageButton(getContext());
        cross.setId(crossId);
        cross.setBackground(panel.crossImage);
        // The cross starts hidden.
        cross.setVisibility(INVISIBLE);
        cross.setOnClickListener(view -> clearSelector(selectorId));
        int crossSize = rowHeight / 2;
        RelativeLayout.LayoutParams crossParams = new RelativeLayout.LayoutParams(crossSize, crossSize);
        // With width 390, rowHeight 50 and margin 20, the cross is 25 square, at left 390 - 25 -
        // 10 = 355 and top 12 after integer division.
        crossParams.leftMargin = width - crossSize - margin / 2;
        crossParams.topMargin = (rowHeight - crossSize) / 2;
        selector.addView(cross, crossParams);

        content.addView(selector, params(margin, width, rowHeight));
        top += rowHeight + margin;
    }

    /** Fills the panel's popup with the items of the selector touched, the chosen ones checked. */
    private void openSelector(int selectorId) {
        // The keyboard is hidden only if some edit text has had focus.
        if (panel.currentEditText != null)
            panel.hideKeyboard();
        OptionsPopup popup = panel.optionsPopup;
        // With no popup set, nothing opens and currentSelector stays as it was.
        if (popup == null)
            return;
        // Recorded so that the panel knows which selector the popup's choices belong to.
        panel.currentSelector = selectorId;
        // Cleared first so that items of the selector opened before do not remain.
        popup.clearOptions();
        popup.setMode(OptionsPopup.Mode.MULTIPLE_OPTION);
        switch (selectorId) {
            case ReservationFilterPanel.ROOM_SELECTOR:
                popup.setTitle(MsgCloud.getMessage("Rooms"));
                for (Room room : panel.roomsDataSource)
                    popup.addOption(room.roomId, room.getName(), room, panel.selectedRoom.contains(room.roomId));
                break;
            case ReservationFilterPanel.STATES_SELECTOR:
                popup.setTitle(MsgCloud.getMessage("States"));
                for (ReservationState state : panel.statesDataSource)
                    popup.addOption(state.id, state.getName(), state, panel.selectedStates.contains(state.id));
                break;
            case ReservationFilterPanel.SOURCE_SELECTOR:
                popup.setTitle(MsgCloud.getMessage("Origins"));
                for (ReservationSource source : panel.sourceDataSource)
                    popup.addOption(source.id, source.getName(), source, panel.selectedSource.contains(source.id));
                break;
        }
        popup.show();
        popup.bringToFront();
    }

    private void clearSelector(int selectorId) {
        switch (selectorId) {
            case ReservationFilterPanel.ROOM_SELECTOR:
                // The selection is emptied first, so the label is rebuilt from the now-empty list.
                panel.selectedRoom.clear();
                panel.setLabelTextRoom(panel.getListSelectedRoom());
                break;
            case ReservationFilterPanel.STATES_SELECTOR:
                panel.selectedStates.clear();
                panel.setLabelTextStates(panel.getListSelectedReservationState());
                break;
            case ReservationFilterPanel.SOURCE_SELECTOR:
                panel.selectedSource.clear();
                panel.setLabelTextSource(panel.getListSelectedReservationSource());
                break;
        }
    }
}

/*
 * Filter bar of the delivery frame, with date, route and city boxes and a customer text field on
 * the left, and a team box and a delivery button on the right. Each control reports through this
 * class, which passes command ids unchanged to the listener from setListener. Date arrow
 * selections become their own ids. updateOrderFilterData and updateProductsFilterData copy filter
 * values back into the boxes, so the bar shows the current filters.
 */
package icg.android.bakery.delivery.ordersFrame.toolbars;

import android.content.Context;
import android.widget.EditText;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomDateTextBox;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomToolbar;
import icg.android.bakery.delivery.ordersFrame.model.DeliveryFilter;
import icg.android.bakery.delivery.ordersFrame.model.OrderFilter;
import icg.android.bakery.production.componentsToolbar.ComponentsToolbarButtonTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.utilities.DateUtils;

public class DeliveryFrameToolbar extends CustomToolbar implements CommandListener, CustomDateTextBox.DateSelectionListener{

    //data
    private CommandListener listener;

    //controls
    public CustomDateTextBox dateTextbox;
    /**
     * Controls are public so other code can reach them directly.
     */
    public CustomTextBox routeTextbox;
    public CustomTextBox cityTextbox;
    public EditText customerEditText;
    public CustomButton deliveryButton;
    public CustomTextBox teamTextBox;

    public DeliveryFrameToolbar(Context context) {
        super(context);

        // These scaled margins are shared by every control, so the boxes line up in one row.
        final int topMargin = ScreenHelper.scale(5);
        final int bottomMargin = ScreenHelper.scale(5);
        final int leftMargin = ScreenHelper.scale(10);

        // Date and route use the narrower width; city, customer and team use the wider one.
        final int largeTextViewWidth = ScreenHelper.scale(210);
        final int largeToolTextBoxWidth = ScreenHelper.scale(220);

        // Date
        dateTextbox = new CustomDateTextBox(context);
        dateTextbox.setTextBoxStyle(CustomTextBox.TextBoxStyle.INPUT_LIGHT);
        dateTextbox.setEditRadius(ScreenHelper.scale(7));
        dateTextbox.setHint(MsgCloud.getMessage("Date"));
        dateTextbox.setTextSize(ScreenHelper.scale(17));
        dateTextbox.setBoldText(true);
        dateTextbox.setTextAlignment(Alignment.CENTER);
        // 70 is also what onDateSelection sends for a plain pick, so the listener treats both
        // paths the same way.
        dateTextbox.setCommandId(70);
        dateTextbox.setDateSelectionListener(this);
        addItem(dateTextbox, largeTextViewWidth, Alignment.LEFT, leftMargin, topMargin, 0, bottomMargin);

        // Route

        routeTextbox = new CustomTextBox(context);
        routeTextbox.setTextBoxStyle(CustomTextBox.TextBoxStyle.INPUT_LIGHT);
        routeTextbox.setEditRadius(ScreenHelper.scale(7));
        routeTextbox.setHint(MsgCloud.getMessage("Route"));
        routeTextbox.setTextSize(ScreenHelper.scale(17));
        routeTextbox.setBoldText(true);
        routeTextbox.setTextAlignment(Alignment.LEFT);
        // Route, city and team each have a main command id and a separate clear id, so the
        // listener can tell the two events apart. Here they are 77 and 78.
        routeTextbox.setCommandId(77);
        routeTextbox.setClearCommandId(78);
        routeTextbox.setListener(this);
        addItem(routeTextbox, largeTextViewWidth, Alignment.LEFT, leftMargin, topMargin, 0, bottomMargin);

        //City
        cityTextbox = new CustomTextBox(context);
        cityTextbox.setTextBoxStyle(CustomTextBox.TextBoxStyle.INPUT_LIGHT);
        cityTextbox.setEditRadius(ScreenHelper.scale(7));
        cityTextbox.setHint(MsgCloud.getMessage("City"));
        cityTextbox.setTextSize(ScreenHelper.scale(17));
        cityTextbox.setBoldText(true);
        cityTextbox.setTextAlignment(Alignment.LEFT);
        // City uses 79 and 80.
        cityTextbox.setCommandId(79);
        cityTextbox.setClearCommandId(80);
        cityTextbox.setListener(this);
        addItem(cityTextbox, largeToolTextBoxWidth, Alignment.LEFT, leftMargin, topMargin, 0, bottomMargin);

        //Customer Name
        customerEditText = newEditText(81, MsgCloud.getMessage("Customer"));
        addEditTextItem(customerEditText, largeToolTextBoxWidth, Alignment.LEFT, leftMargin, topMargin, 0, bottomMargin);

        // Deliver
        final int rightMargin = ScreenHelper.scale(10);
        final int centralMargin = ScreenHelper.scale(5);

        ComponentsToolbarButtonTemplate componentsToolbarButtonTemplate = new ComponentsToolbarButtonTemplate();

        deliveryButton = new CustomButton(context);
        deliveryButton.setTemplate(componentsToolbarButtonTemplate);
        deliveryButton.setImageWidth(ScreenHelper.scale(35));
        deliveryButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_delivery));
        // Pressing the delivery button sends 82 to the listener.
        deliveryButton.setCommandId(82);
        deliveryButton.setText(MsgCloud.getMessage("ToDeliver"));
        deliveryButton.setListener(this);
        addItem(deliveryButton, ScreenHelper.scale(180), Alignment.RIGHT, centralMargin, topMargin, rightMargin, bottomMargin);

        // Delivery Team

        teamTextBox = new CustomTextBox(context);
        teamTextBox.setTextBoxStyle(CustomTextBox.TextBoxStyle.INPUT_LIGHT);
        teamTextBox.setEditRadius(ScreenHelper.scale(7));
        teamTextBox.setHint(MsgCloud.getMessage("Team"));
        teamTextBox.setTextSize(ScreenHelper.scale(17));
        teamTextBox.setBoldText(true);
        teamTextBox.setTextAlignment(Alignment.LEFT);
        // Team uses 73 and 74, and sits right-aligned next to the delivery button.
        teamTextBox.setCommandId(73);
        teamTextBox.setClearCommandId(74);
        teamTextBox.setListener(this);
        addItem(teamTextBox, largeToolTextBoxWidth, Alignment.RIGHT, centralMargin, topMargin, rightMargin, bottomMargin);
    }

    public void setListener(CommandListener listener){
        this.listener=listener;
    }

    /**
     * Writes the order filter's date, route and city into their boxes. The date is formatted by
     * DateUtils first, so the box shows a string rather than the raw value.
     */
    public void updateOrderFilterData(OrderFilter orderFilter) {
        String selectedDateString = DateUtils.getDateAsString(orderFilter.date);

        dateTextbox.setText(selectedDateString);
        routeTextbox.setText(orderFilter.getRouteName());
        cityTextbox.setText(orderFilter.getCity());
        // The customer field is cleared but never filled here. When the filter's name is
        // non-empty, whatever is already typed stays as it is.
        if (orderFilter.customerName == null || orderFilter.customerName.isEmpty())
            customerEditText.setText("");
    }

    public void updateProductsFilterData(DeliveryFilter deliveryFilter) {
        // Kept apart from the order filter because the team comes from a DeliveryFilter.
        teamTextBox.setText(deliveryFilter.getDeliveryTeam());
    }

    @Override
    public void onCommand(int commandId, Object data) {
        // With no listener set, every command from these controls is dropped.
        if (listener!=null)
            listener.onCommand(commandId, data);
    }

    @Override
    public void onDateSelection(int curDay, boolean isBackwardSelected, boolean isForwardSelected) {
        if (listener != null) {
            // Backward is tested first, so 71 wins if both flags are true. Forward alone sends 72,
            // and a plain pick sends 70. curDay is not passed on, and the listener always gets
            // null data.
            if (isBackwardSelected) {
                listener.onCommand(71, null);
            } else if (isForwardSelected) {
                listener.onCommand(72, null);
            } else {
                listener.onCommand(70, null);
            }
        }
    }
}

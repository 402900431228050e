/*
 * Shows a list of addresses backed by its own list and an ArrayAdapter that draws each row as a
 * two-line TextView, highlighting the selected one. A row click stores that address as selected,
 * redraws the list and then calls the listener. setDataSource replaces the list and clears the
 * selection without calling the listener.
 */
package icg.android.omnichanel.deliveryTargetViewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.contact.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The places an omnichannel product can be delivered to: the customer's addresses, one a row,
 * the one chosen marked. Touching an address tells the listener.
 */
public class DeliveryTargetViewer extends ListView {

    /** An address was touched. */
    public interface OnDeliveryTargetSelectedListener {
        void onDeliveryTargetSelected(Address address);
    }

    /**
     * The adapter reads this list directly, so it is changed only in place and each change is
     * followed by notifyDataSetChanged.
     */
    private final List<Address> addresses = new ArrayList<>();
    private final ArrayAdapter<Address> adapter;
    private OnDeliveryTargetSelectedListener listener;
    /**
     * Matched by reference in getView, so an equal but different Address object is not
     * highlighted.
     */
    private Address selectedAddress;

    public DeliveryTargetViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<Address>(context, 0, addresses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list view offers one, else builds a new one.
                TextView row = convertView instanceof TextView ? (TextView) convertView : createRow(getContext());
                Address address = addresses.get(position);
                row.setText(address.getComposedAddress() + "\n" + address.getPostalCodeAndCity());
                // Unselected rows alternate backgrounds: positions 0 and 2 get white, and 1 and 3
                // get the other colour; the selected row overrides both.
                row.setBackgroundColor(address == selectedAddress ? 0xFFE3EDCF : (position % 2 == 0 ? Color.WHITE : 0xFFF7F8F9));
                return row;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            // The selection is stored and drawn before the listener runs, so the listener sees the
            // list already marked.
            selectedAddress = addresses.get(position);
            adapter.notifyDataSetChanged();
            if (listener != null)
                listener.onDeliveryTargetSelected(selectedAddress);
        });
    }

    private static TextView createRow(Context context) {
        TextView row = new TextView(context);
        row.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        row.setTextColor(0xFF585858);
        int padding = ScreenHelper.getScaled(16);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    public void setOnDeliveryTargetSelectedListener(OnDeliveryTargetSelectedListener listener) {
        this.listener = listener;
    }

    public void setDataSource(List<Address> addresses) {
        this.addresses.clear();
        if (addresses != null)
            this.addresses.addAll(addresses);
        selectedAddress = null;
        adapter.notifyDataSetChanged();
    }
}

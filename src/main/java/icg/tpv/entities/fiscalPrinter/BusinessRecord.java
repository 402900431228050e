package icg.tpv.entities.fiscalPrinter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A business of a kiosk that sells for several (one price list each): its name, images and the
 * shifts it is open in. The shifts come as "HH:mm-HH:mm" ranges separated by ";"; a business
 * without shifts is always open.
 */
public class BusinessRecord {
    public int priceListId;
    public String name;
    public byte[] image;
    public String imageUrl;
    public String disabledImageUrl;

    private final List<int[]> shifts = new ArrayList<>();

    /**
     * Reads the shifts; ranges that are not "HH:mm-HH:mm" are skipped.
     */
    public void setShifts(String value) {
        shifts.clear();
        if (value == null)
            return;
        for (String range : value.split(";")) {
            String[] limits = range.trim().split("-");
            if (limits.length != 2)
                continue;
            int start = toMinutes(limits[0]);
            int end = toMinutes(limits[1]);
            if (start >= 0 && end >= 0)
                shifts.add(new int[]{start, end});
        }
    }

    /**
     * Whether the business is open now. A shift that ends before it starts runs past midnight.
     */
    public boolean isOpen() {
        if (shifts.isEmpty())
            return true;
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (int[] shift : shifts) {
            boolean open = shift[0] <= shift[1] ? minutes >= shift[0] && minutes < shift[1] : minutes >= shift[0] || minutes < shift[1];
            if (open)
                return true;
        }
        return false;
    }

    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        if (parts.length != 2)
            return -1;
        try {
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

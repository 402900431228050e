/*
 * Turns the header's current type into the ordered list of columns that the header captions and
 * each grid row lay out left to right. getColumns builds a new list on every call from
 * header.getType() and header.mustShowSituations, so a change to either shows the next time the
 * header or a row is built. A column's id is what its cell reports to the grid listener, and the
 * rows fill their values by the same ids.
 */
package icg.android.shiftConfiguration.shiftGrid;

import icg.cloud.messages.MsgCloud;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns the shift grid and its header show, after the type of the header: the shop shifts,
 * the shop holidays (exceptions of the shifts) or the exceptions of the sellers. The header owns
 * it and the grid reads it, so both draw the same columns.
 */
public class ShiftGridConfiguration {

    /**
     * The header whose type and situations flag decide the columns; it is set only by the
     * package-private constructor.
     */
    private final ShiftGridHeader header;

    ShiftGridConfiguration(ShiftGridHeader header) {
        this.header = header;
    }

    public ShiftGridHeader.HeaderType getType() {
        return header.getType();
    }

    /**
     * The list order is the drawing order: widths add up from x = 0, so adding or removing a
     * column moves every later one.
     */
    public List<ShiftGridColumn> getColumns() {
        List<ShiftGridColumn> columns = new ArrayList<>();
        switch (header.getType()) {
            case shift:
                columns.add(new ShiftGridColumn(100, MsgCloud.getMessage("Name"), 180, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(101, MsgCloud.getMessage("Start"), 90, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(102, MsgCloud.getMessage("End"), 90, ShiftGridColumn.Kind.EDITION));
                // 0 Sunday ... 6 Saturday, as the shifts keep their days
                String[] days = new DateFormatSymbols().getShortWeekdays();
                // getShortWeekdays is indexed by the Calendar constants, Sunday = 1 to Saturday =
                // 7, with index 0 unused, hence day + 1: day 0 gives Sunday with id 103, day 6
                // gives Saturday with id 109.
                for (int day = 0; day < 7; day++)
                    columns.add(new ShiftGridColumn(103 + day, days[day + 1], 55, ShiftGridColumn.Kind.CHECK));
                columns.add(new ShiftGridColumn(110, MsgCloud.getMessage("PriceList"), 170, ShiftGridColumn.Kind.EDITION));
                // The header clears this flag for hairdresser licenses in its setConfiguration,
                // and rows then get no cell with id 112.
                if (header.mustShowSituations)
                    columns.add(new ShiftGridColumn(112, MsgCloud.getMessage("Situations"), 110, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(113, MsgCloud.getMessage("Terminals"), 110, ShiftGridColumn.Kind.BUTTON));
                // The delete column has no caption, and its id 111 is lower than 112 and 113
                // although it is drawn last, because cells are looked up by id, not by position.
                columns.add(new ShiftGridColumn(111, "", 55, ShiftGridColumn.Kind.DELETE));
                break;
            case exception:
                columns.add(new ShiftGridColumn(300, MsgCloud.getMessage("Date"), 200, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(302, MsgCloud.getMessage("Laborable"), 110, ShiftGridColumn.Kind.CHECK));
                columns.add(new ShiftGridColumn(303, MsgCloud.getMessage("Start"), 110, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(304, MsgCloud.getMessage("End"), 110, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(305, MsgCloud.getMessage("PriceList"), 220, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(306, "", 55, ShiftGridColumn.Kind.DELETE));
                break;
            case sellerException:
                columns.add(new ShiftGridColumn(700, MsgCloud.getMessage("Seller"), 220, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(701, MsgCloud.getMessage("Date"), 200, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(704, MsgCloud.getMessage("Start"), 110, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(705, MsgCloud.getMessage("End"), 110, ShiftGridColumn.Kind.EDITION));
                columns.add(new ShiftGridColumn(706, "", 55, ShiftGridColumn.Kind.DELETE));
                break;
        }
        return columns;
    }
}

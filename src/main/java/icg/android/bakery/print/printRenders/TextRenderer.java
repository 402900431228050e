/*
 * Turns print model elements (separator lines, text lines and tabular data rows) into one growing
 * string of characters mixed with ESC/POS printer command sequences, with lines baseColumns
 * characters wide. Text lines are aligned and sized by the printer through style commands, while
 * table rows are laid out here: each row's table is built against baseColumns, its cells are
 * placed into a space-filled character buffer with a matching array of bold flags, and the buffer
 * is written out with bold switched on and off where the flags change. A data row with a
 * datasource repeats once per record, following the datasource's first/next cursor, and each
 * record's extra rows and child rows come right after its main line. Each element ends with a
 * reset sequence, so the next one starts left-aligned, normal size and not bold. The output
 * builder is shared by all render calls and is never cleared.
 */
package icg.android.bakery.print.printRenders;

import icg.android.bakery.print.model.ChildDataRow;
import icg.android.bakery.print.model.ExtraDataRow;
import icg.android.bakery.print.model.IPrintDataContext;
import icg.android.bakery.print.model.IPrintDatasource;
import icg.android.bakery.print.model.IPrintRender;
import icg.android.bakery.print.model.PrintCell;
import icg.android.bakery.print.model.PrintDataRows;
import icg.android.bakery.print.model.PrintLine;
import icg.android.bakery.print.model.PrintTable;
import icg.android.bakery.print.model.PrintTextLine;
import icg.android.bakery.print.model.TextSize;
import icg.tpv.entities.Alignment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextRenderer implements IPrintRender {

    /**
     * Command strings built from raw byte values through bytes(), one char per byte.
     */
    private static final String BOLD_ENABLE = bytes(0x1B, 0x45, 0x01);
    private static final String BOLD_DISABLE = bytes(0x1B, 0x45, 0x00);

    private static final String ALIGN_LEFT = bytes(0x1B, 0x61, 0x00);
    private static final String ALIGN_CENTER = bytes(0x1B, 0x61, 0x01);
    private static final String ALIGN_RIGHT = bytes(0x1B, 0x61, 0x02);

    /**
     * Each cell starts one column after its table position and gives up one column of width, which
     * leaves a gap before the cell's text; if getCellStart returns 0 and getCellSize returns 12,
     * text goes into columns 1 to 11.
     */
    private final int MARGIN_CELL = 1;

    /**
     * Line width in characters at normal size; the separator and every row buffer have exactly
     * this length.
     */
    private final int baseColumns;
    /**
     * Collects everything rendered by this instance, in call order.
     */
    private final StringBuilder output;

    public TextRenderer(int baseColumns) {
        this.baseColumns = baseColumns;
        this.output = new StringBuilder();
    }

    // ESC/POS "GS ! n": width multiplier in the high nibble, height multiplier in the low nibble
    private static String setCharacterSize(int width, int height) {
        width = clamp(width, 1, 8);
        height = clamp(height, 1, 8);
        // Clamping keeps each nibble between 0 and 7; for width 2 and height 2 this gives (1 << 4)
        // | 1 = 0x11, and for width 1 and height 2 it gives 0x01.
        int nL = ((width - 1) << 4) | (height - 1);
        return bytes(0x1D, 0x21, nL);
    }

    @Override
    public void render(PrintLine printLine) {
        // Normal size is forced so that baseColumns dashes fill exactly one printed line.
        output.append(applyTextStyle(TextSize.NORMAL, false, Alignment.LEFT));
        for (int i = 0; i < baseColumns; i++) {
            output.append('-');
        }
        output.append('\n');
        output.append(resetPrinter());
    }

    @Override
    public void render(PrintTextLine textLine) {
        String text = textLine.getText();
        // A missing or empty text prints nothing at all, not even a blank line.
        if (text == null || text.isEmpty()) {
            return;
        }

        // Alignment here is done by the printer command, not by padding with spaces as in table
        // rows.
        output.append(applyTextStyle(textLine.getTextSize(), textLine.isBold(), textLine.getAlignment()));
        // EXTRA_BIG (double width) halves the character limit; BIG (double height only) keeps it.
        // With 48 base columns, longer EXTRA_BIG text is cut to 24 characters without an ellipsis.
        int availableColumns = getEffectiveColumns(textLine.getTextSize());
        String finalText = (text.length() > availableColumns) ? text.substring(0, availableColumns) : text;
        output.append(finalText);
        output.append('\n');
        output.append(resetPrinter());
    }

    @Override
    public void render(PrintDataRows printDataRows) {
        PrintTable table = printDataRows.getTable();
        // The table must be built against the line width before getCellStart and getCellSize are
        // used below.
        table.build(baseColumns);
        ArrayList<Integer> cellKeys = new ArrayList<Integer>(printDataRows.getCells().keySet());
        // Sorting makes the cells go into the buffer in ascending column order, whatever order the
        // map holds them in.
        Collections.sort(cellKeys);

        IPrintDatasource datasource = printDataRows.getDatasource();
        // Without a datasource the row prints once from its data context; extra rows get a null
        // datasource and child rows get that data context instead.
        if (datasource == null) {
            renderPrintDataRowLine(printDataRows, table, cellKeys);
            renderExtrasDataRow(printDataRows.getExtraDataRow(), null);
            renderChildDataRows(printDataRows.getChildren(), null, printDataRows.getDatacontext());
            return;
        }

        // An empty datasource prints nothing, including the extra and child rows.
        if (datasource.isEmpty()) {
            return;
        }

        // The do-while needs the cursor placed on the first record; each pass prints the main
        // line, then that record's extra rows, then its child rows, and stops when next() returns
        // false.
        datasource.first();
        do {
            renderPrintDataRowLine(printDataRows, table, cellKeys);
            renderExtrasDataRow(printDataRows.getExtraDataRow(), datasource);
            renderChildDataRows(printDataRows.getChildren(), datasource, null);
        } while (datasource.next());
    }

    private void renderPrintDataRowLine(PrintDataRows printDataRows, PrintTable table, List<Integer> cellKeys) {
        // Unset bold flags default to false, so columns that no cell writes to print as plain
        // spaces.
        char[] lineBuffer = new char[baseColumns];
        boolean[] lineBoldBuffer = new boolean[baseColumns];
        for (int i = 0; i < baseColumns; i++) {
            lineBuffer[i] = ' ';
        }

        for (Integer columnIndex : cellKeys) {
            PrintCell<?> printCell = printDataRows.getCell(columnIndex);
            if (printCell == null) {
                continue;
            }

            // A column span of zero or less is treated as 1.
            int colspan = Math.max(1, printDataRows.getColumnSpan(columnIndex));
            int startPosition = table.getCellStart(columnIndex) + MARGIN_CELL;
            int cellWidth = table.getCellSize(columnIndex, colspan) - MARGIN_CELL;
            // Cells left with no room after the margin are skipped instead of writing outside
            // their bounds.
            if (cellWidth <= 0) {
                continue;
            }

            // A cell's own alignment overrides the column default of the table.
            Alignment alignment = (printCell.getAlignment() != null)
                    ? printCell.getAlignment()
                    : table.getColumnAlignment(columnIndex);
            String value = printDataRows.getText(columnIndex);
            // A null value leaves the cell blank, but the line is still printed.
            if (value == null) {
                value = "";
            }

            String cellValue = ellipsizeText(value, cellWidth);
            int textPosition = resolveAlignedText(startPosition, cellWidth, cellValue.length(), alignment);
            writeInto(lineBuffer, lineBoldBuffer, cellValue, textPosition, startPosition, cellWidth, printCell.isBold());

            // One reset sequence is added to the output for each written cell, ahead of the line
            // text itself.
            output.append(resetPrinter());
        }

        // The main line is always appended, even when every cell was blank, unlike extra and child
        // rows.
        appendRenderedLine(lineBuffer, lineBoldBuffer);
    }

    private void renderExtrasDataRow(List<ExtraDataRow> extraDataRows, IPrintDatasource datasource) {
        if (extraDataRows == null || extraDataRows.isEmpty()) {
            return;
        }

        for (ExtraDataRow extraDataRow : extraDataRows) {
            renderExtraDataRow(extraDataRow, datasource);
        }
    }

    private void renderExtraDataRow(ExtraDataRow extraDataRow, IPrintDatasource datasource) {
        // A row with no table is skipped without output.
        if (extraDataRow == null || extraDataRow.table == null) {
            return;
        }

        PrintTable table = extraDataRow.table;
        table.build(baseColumns);
        List<Integer> cellKeys = new ArrayList<Integer>(extraDataRow.getCells().keySet());
        Collections.sort(cellKeys);

        char[] lineBuffer = new char[baseColumns];
        boolean[] lineBoldBuffer = new boolean[baseColumns];
        for (int i = 0; i < baseColumns; i++) {
            lineBuffer[i] = ' ';
        }

        boolean rendered = false;
        for (Integer columnIndex : cellKeys) {
            // The skip test gets the current record, or null when the parent row has no
            // datasource.
            if (extraDataRow.shouldSkipCell(columnIndex, datasource)) {
                continue;
            }

            int colspan = Math.max(1, extraDataRow.getColumnSpan(columnIndex));
            int startPosition = table.getCellStart(columnIndex) + MARGIN_CELL;
            int cellWidth = table.getCellSize(columnIndex, colspan) - MARGIN_CELL;
            if (cellWidth <= 0) {
                continue;
            }

            String value = extraDataRow.getText(columnIndex, datasource);
            // Unlike main rows, empty values are skipped, so they do not count towards the
            // rendered flag.
            if (value == null || value.isEmpty()) {
                continue;
            }

            Alignment alignment = (extraDataRow.getAlignment(columnIndex) != null)
                    ? extraDataRow.getAlignment(columnIndex)
                    : table.getColumnAlignment(columnIndex);
            String cellValue = ellipsizeText(value, cellWidth);
            if (cellValue.isEmpty()) {
                continue;
            }

            int textPosition = resolveAlignedText(startPosition, cellWidth, cellValue.length(), alignment);
            writeInto(lineBuffer, lineBoldBuffer, cellValue, textPosition, startPosition, cellWidth, extraDataRow.isBold(columnIndex));
            output.append(resetPrinter());
            rendered = true;
        }

        // The line is only appended when at least one cell was written, so an extra row whose
        // cells are all empty leaves no blank line.
        if (rendered) {
            appendRenderedLine(lineBuffer, lineBoldBuffer);
        }
    }

    private void renderChildDataRows(List<ChildDataRow> childDataRows, IPrintDatasource datasource, IPrintDataContext datacontext) {
        if (childDataRows == null || childDataRows.isEmpty()) {
            return;
        }

        for (ChildDataRow childDataRow : childDataRows) {
            renderChildDataRow(childDataRow, datasource, datacontext);
        }
    }

    private void renderChildDataRow(ChildDataRow childDataRow, IPrintDatasource datasource, IPrintDataContext datacontext) {
        if (childDataRow == null || childDataRow.table == null) {
            return;
        }

        PrintTable table = childDataRow.table;
        table.build(baseColumns);
        List<Integer> cellKeys = new ArrayList<Integer>(childDataRow.getCells().keySet());
        Collections.sort(cellKeys);

        // The child records come from the parent's current record, or from the data context when
        // the parent has no datasource; a null or empty result prints nothing.
        IPrintDatasource childDatasource = childDataRow.buildDatasource(datasource, datacontext);
        if (childDatasource == null || childDatasource.isEmpty()) {
            return;
        }

        childDatasource.first();
        do {
            // Fresh buffers for each child record, so nothing from the previous record shows
            // through.
            char[] lineBuffer = new char[baseColumns];
            boolean[] lineBoldBuffer = new boolean[baseColumns];
            for (int i = 0; i < baseColumns; i++) {
                lineBuffer[i] = ' ';
            }

            boolean rendered = false;
            for (Integer columnIndex : cellKeys) {
                int colspan = Math.max(1, childDataRow.getColumnSpan(columnIndex));
                int startPosition = table.getCellStart(columnIndex) + MARGIN_CELL;
                int cellWidth = table.getCellSize(columnIndex, colspan) - MARGIN_CELL;
                if (cellWidth <= 0) {
                    continue;
                }

                String value = childDataRow.getText(columnIndex, childDatasource);
                if (value == null || value.isEmpty()) {
                    continue;
                }

                Alignment alignment = (childDataRow.getAlignment(columnIndex) != null)
                        ? childDataRow.getAlignment(columnIndex)
                        : table.getColumnAlignment(columnIndex);
                String cellValue = ellipsizeText(value, cellWidth);
                if (cellValue.isEmpty()) {
                    continue;
                }

                int textPosition = resolveAlignedText(startPosition, cellWidth, cellValue.length(), alignment);
                writeInto(lineBuffer, lineBoldBuffer, cellValue, textPosition, startPosition, cellWidth, childDataRow.isBold(columnIndex));
                output.append(resetPrinter());
                rendered = true;
            }

            // Child records whose cells are all empty produce no line.
            if (rendered) {
                appendRenderedLine(lineBuffer, lineBoldBuffer);
            }
        } while (childDatasource.next());
    }

    private void appendRenderedLine(char[] lineBuffer, boolean[] lineBoldBuffer) {
        // Bold is first set off so that the state is known, and after that a command is only sent
        // where the flag changes; flags false, true, true, false give BOLD_DISABLE, c0,
        // BOLD_ENABLE, c1, c2, BOLD_DISABLE, c3.
        output.append(BOLD_DISABLE);
        boolean currentBold = false;
        for (int i = 0; i < baseColumns; i++) {
            boolean targetBold = lineBoldBuffer[i];
            if (targetBold != currentBold) {
                output.append(targetBold ? BOLD_ENABLE : BOLD_DISABLE);
                currentBold = targetBold;
            }
            output.append(lineBuffer[i]);
        }
        output.append('\n');
        output.append(resetPrinter());
    }

    @Override
    public StringBuilder finalizeOutput() {
        return output;
    }

    private String applyTextStyle(TextSize textSize, boolean isBold, Alignment alignment) {
        // Null size and null alignment fall back to normal size and left alignment.
        TextSize safeTextSize = textSize == null ? TextSize.NORMAL : textSize;
        Alignment safeAlignment = alignment == null ? Alignment.LEFT : alignment;

        return toEscPosAlignment(safeAlignment)
                + toEscPosSize(safeTextSize)
                + (isBold ? BOLD_ENABLE : BOLD_DISABLE);
    }

    private String toEscPosAlignment(Alignment alignment) {
        switch (alignment) {
            case RIGHT:
                return ALIGN_RIGHT;
            case CENTER:
                return ALIGN_CENTER;
            case LEFT:
            default:
                return ALIGN_LEFT;
        }
    }

    /**
     * EXTRA_BIG doubles width and height, while BIG doubles only height, so BIG text keeps the
     * full character count per line.
     */
    private String toEscPosSize(TextSize textSize) {
        switch (textSize) {
            case EXTRA_BIG:
                return setCharacterSize(2, 2);
            case BIG:
                return setCharacterSize(1, 2);
            case NORMAL:
            default:
                return setCharacterSize(1, 1);
        }
    }

    private int getEffectiveColumns(TextSize textSize) {
        int divisor;
        switch (textSize == null ? TextSize.NORMAL : textSize) {
            case EXTRA_BIG:
                divisor = 2;
                break;
            case BIG:
                divisor = 1;
                break;
            case NORMAL:
            default:
                divisor = 1;
                break;
        }
        // With 48 columns EXTRA_BIG allows 24 characters; the floor of 1 keeps at least one
        // character when baseColumns is 1, where 1 / 2 would be 0.
        return Math.max(1, baseColumns / divisor);
    }

    /**
     * Returns the printer to left alignment, normal size and bold off; it is appended after every
     * element.
     */
    private String resetPrinter() {
        return ALIGN_LEFT + toEscPosSize(TextSize.NORMAL) + BOLD_DISABLE;
    }

    private int resolveAlignedText(int startPosition, int cellWidth, int textLength, Alignment alignment) {
        int safeWidth = Math.max(0, cellWidth);
        // Spare space never goes negative, so text longer than the cell starts at the cell start
        // whatever the alignment.
        int extraSpace = Math.max(0, safeWidth - textLength);

        switch (alignment) {
            case RIGHT:
                return startPosition + extraSpace;
            case CENTER:
                // For a cell 11 wide and text 4 long, the spare space is 7 and the offset is 3;
                // integer division puts the odd column on the right.
                return startPosition + (extraSpace / 2);
            case LEFT:
            default:
                return startPosition;
        }
    }

    // Copies the text into the line buffer, clipped to the cell bounds
    private void writeInto(char[] lineBuffer, boolean[] lineBoldBuffer, String text, int textPosition,
                           int startPosition, int cellWidth, boolean bold) {
        // The bold flag is written together with each character, so bold covers only the columns
        // that the text really fills.
        int limitPosition = startPosition + cellWidth;
        for (int i = 0; i < text.length(); i++) {
            int pos = textPosition + i;
            if (pos < startPosition) {
                continue;
            }
            if (pos >= limitPosition) {
                break;
            }
            if (pos >= 0 && pos < lineBuffer.length) {
                lineBuffer[pos] = text.charAt(i);
                lineBoldBuffer[pos] = bold;
            }
        }
    }

    private String ellipsizeText(String text, int width) {
        if (text == null) {
            return "";
        }

        if (width <= 0) {
            return "";
        }

        // The single ellipsis character keeps the result exactly width long; "Sourdough" at width
        // 5 becomes "Sour…".
        if (text.length() <= width) {
            return text;
        }

        // At width 1 no text fits next to the ellipsis, so it appears alone.
        if (width == 1) {
            return "…";
        }

        return text.substring(0, width - 1) + "…";
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static String bytes(int... values) {
        char[] chars = new char[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each value keeps only its low 8 bits, so a value of 0x1B2 would give 0xB2.
            chars[i] = (char) (values[i] & 0xFF);
        }
        return new String(chars);
    }

    /**
     * Returns a snapshot as a String, unlike finalizeOutput, which hands back the builder itself.
     */
    public String getResult() {
        return output.toString();
    }
}

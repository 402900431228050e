/*
 * Implements IDisplay for basic text-only displays that have no cursor control. setText sends
 * ESC_Q_A, then the line, then a carriage return. clearDisplay sends the clear sequence from the
 * map the caller passes in, and only if that map has one. Cursor methods do nothing, getTotalRows
 * returns -1 and isComplexScreen is false, so showQR keeps the interface's empty default.
 * Connection errors reach the listener as localized MsgCloud messages, not as the exception text.
 */
package icg.devices.display;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.Alignment;

import java.util.Map;

public class SimpleDisplay implements IDisplay
{
    private OnDisplayListener listener;
    //commands
    public static final byte[] ESC_INIT = {0x1b, 0x40};
    public static final byte[] ESC_Q_A = {};
    public static final byte CR = 0x0d;
    public static final byte ESC = 0x1b;
    private boolean isInitialzed = false;
    private String errorMessage = "";
    /**
     * Supplied by the caller and kept as given; only the clearDisplay entry is read.
     */
    private Map<DisplayCodes, byte[]> escCodes;
    private IConnection connection;
    private int totalColumns;

    public SimpleDisplay(IConnection connection, Map<DisplayCodes, byte[]> escCodes, int totalColumns)
    {
        this.escCodes = escCodes;
        this.connection = connection;
        this.totalColumns = totalColumns;
    }

    @Override
    public void setOnDisplayListener(OnDisplayListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void moveCursorNColumns(int columns)
    {
    }

    @Override
    public void moveCursorNRows(int rows)
    {
    }

    @Override
    public void moveCursorToLeftMost()
    {
    }

    @Override
    public void moveCursorToRightMost()
    {
    }

    @Override
    public int getTotalRows()
    {
        // Returns -1 rather than a row count, so callers that lay out rows must handle it.
        return -1;
    }

    @Override
    public boolean isComplexScreen()
    {
        return false;
    }

    @Override
    public void setText(String line, Alignment alignment)
    {
        // Three separate sends; if one fails, the rest are skipped and the listener gets one
        // message. The line is encoded with the platform default charset and is neither trimmed
        // nor aligned.
        try
        {
            connection.sendByteSequence(ESC_Q_A);
            connection.sendByteSequence(line.getBytes());
            connection.sendByteSequence(new byte[]{CR});
        }
        catch (DeviceException e)
        {
            if (listener != null)
                listener.onException(MsgCloud.getMessage("ErrorConnectingDisplay"));
        }
    }

    @Override
    public void clearDisplay()
    {
        byte[] escData = escCodes.get(DisplayCodes.clearDisplay);
        // A map without a clearDisplay entry makes this call do nothing.
        if (escData != null)
        {
            try
            {
                connection.sendByteSequence(escData);
            }
            catch (DeviceException e)
            {
                if (listener != null)
                    listener.onException(MsgCloud.getMessage("ErrorConnectingDisplay"));
            }
        }
    }

    @Override
    public int getTotalColumns()
    {
        return this.totalColumns;
    }

    @Override
    public void close()
    {
        try
        {
            // A null connection is tolerated only here; the other methods would throw.
            if (connection != null)
                connection.close();
        }
        catch (DeviceException e)
        {
            if (listener != null)
                listener.onException(MsgCloud.getMessage("ErrorClosingDisplayConnection"));
        }
    }

    @Override
    public void setIsInitialized(boolean value)
    {
        this.isInitialzed = value;
    }

    @Override
    public boolean isInitialized()
    {
        return this.isInitialzed;
    }

    @Override
    public void setErrorMessage(String message)
    {
        this.errorMessage = message;
    }

    @Override
    public String getErrorMessage()
    {
        return this.errorMessage;
    }


}

package icg.devices.display;

import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.Alignment;

/**
 * Specifies methods that can be implemented by different models of Display Monitor.
 */
public interface IDisplay
{
    void setOnDisplayListener(OnDisplayListener listener);

    /**
     * Shows a string on the display using the desired alignment.
     *
     * @param line        The string.
     */
    void setText(String line, Alignment alignment);

    /**
     * Move the cursor n rows up or down. If set to 0, nothing happens.
     *
     * @param rows Number of rows to move (positive number sets down and negative numbers set up).
     */
    void moveCursorNRows(int rows);

    /**
     * Move the cursor n columns right or left. If set to 0, nothing happens.
     *
     * @param columns Number of columns to move (positive number sets right and negative numbers set left).
     */
    void moveCursorNColumns(int columns);

	/**
	 * Move the cursor to the left most position of the the screen.
	 */
	void moveCursorToLeftMost();

	/**
	 * Move the cursor to the right most position of the screen.
	 */
	void moveCursorToRightMost();

    /**
     * Clear all data from screen.
     */
    void clearDisplay();

    /**
     * Gets the number of columns of this display.
     *
     * @return Number of columns.
     */
    int getTotalColumns();

    /**
     * Gets the number of rows of this display.
     *
     * @return Number of rows.
     */
    int getTotalRows();

    /**
     * Closes the connection with the display.
     */
    void close();

    /**
     * Sets the initialized flag. This indicates if the instance of this device facade was properly initialized. For example,
     * a bad configuration may produce non-initialized drivers. This method permits to set the flag.
     * @param value true if initialized.
     */
    void setIsInitialized(boolean value);

    /**
     * Returns the initialized flag. This indicates if the instance of this device facade was properly initialized. For example,
     * a bad configuration may produce non-initialized drivers. This method permits to get the current value.
     * @return true if initialized.
     */
    boolean isInitialized();

    /**
     * Sets the error message when the display is not initialized.
     * @param message Error message.
     */
    void setErrorMessage(String message);

    /**
     * Gets the error message when the display is not initialized.
     * @return Error message.
     */
    String getErrorMessage();

    /**
     * Indicates if this screen can show more than basic text.
     */
    boolean isComplexScreen();

    /**
     * Shows an url as a QR image in the display.
     */
    default void showQR(String url)
    {
        //useful only for complex screens
    }
}

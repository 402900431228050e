/*
 * Drives a 2x20 customer display over an IConnection by sending raw command bytes, and also swaps
 * the background and visor image files that the device exposes as USB storage. The constructor
 * fills the escape-code table and runs initialize(), which sets the baud rate, font, code page and
 * colour theme. Text, cursor and QR methods build byte buffers and pass them to sendByteSequence.
 * That method reports failures to the listener only if one is set. The savingFiles flag turns
 * every display call into a no-op while saveMediaFiles runs. saveMediaFiles puts the device into
 * shutdown mode, rewrites the files and then runs initialize() again.
 */
package icg.devices.display;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.display.parameters.GODisplayCharacterPage;
import icg.devices.display.parameters.GODisplayFont;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.printersabstractionlayer.Locale;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.utilities.FileUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 * The HioPOS GO display is a 2x20 display with color visors. A background image can be set on the display
 * together with either a white or a black visor.
 *
 * In "QR" mode the QR code is hidden again by means of a Timer.
 */
public class HioPosGODisplay implements IDisplay
{
	/**
	 * USB vendor and product identifiers of the device, exposed as public constants.
	 */
	public static final int VENDOR_ID = 0x1A86;
	public static final int PRODUCT_ID = 0x7523;

	private final IConnection connection;
	private final DisplayDevice displayDevice;
	private final Locale locale;
	private OnDisplayListener listener;
    /**
     * Fixed at 20; setText truncates to it and getTotalColumns reports it.
     */
    private final int colNumber;
    private String errorMessage;
    private boolean initialized;
	/**
	 * Compared with displayDevice.colorTheme: a match selects black font and the white visor, and
	 * any other value selects white font and the black visor.
	 */
	private final int COLOR_THEME_LIGHT = 0x12E;
	private final Map<DisplayCodes, byte[]> escCodes;

	/**
	 * Set while saveMediaFiles runs; every public drawing method returns immediately while it is
	 * true.
	 */
	private boolean savingFiles = false;

	/**
	 * Holds at most one pending task that hides the QR; clearDisplay and each new startQRTimer
	 * cancel it.
	 */
	private Timer qrTimer;

	public HioPosGODisplay(IConnection connection, Locale locale, DisplayDevice displayDevice) throws DeviceException
	{
		this.connection = connection;
		this.displayDevice = displayDevice;
		this.locale = locale;
        this.colNumber = 20;
		this.escCodes = new HashMap<>();

		//setup escape codes
		escCodes.put(DisplayCodes.initDisplay, new byte[] {});
		// Only the QR on/off entries carry bytes; the cursor and clear entries are empty arrays,
		// so any buffer built from them gets zero bytes for those codes.
		escCodes.put(DisplayCodes.moveCursorToColumnUp, new byte[] {});
		escCodes.put(DisplayCodes.moveCursorToColumnDown, new byte[] {});
		escCodes.put(DisplayCodes.moveCursorToRowRight, new byte[] {});
		escCodes.put(DisplayCodes.moveCursorToRowLeft, new byte[] {});
		escCodes.put(DisplayCodes.moveCursorToLeftMost, new byte[] {});
		escCodes.put(DisplayCodes.moveCursorToRightMost, new byte[] {});
		escCodes.put(DisplayCodes.clearDisplay, new byte[] {});
		escCodes.put(DisplayCodes.clearCurrentLine, new byte[] {});
		escCodes.put(DisplayCodes.qrOn, convertIntToByte(0xA5, 0x5A, 0x97, 0x0D));
		escCodes.put(DisplayCodes.qrOff, convertIntToByte(0xA5, 0x5A, 0x96, 0x0D));

		// The listener is still null here, so send failures during this first initialization are
		// not reported; only exceptions thrown by setBaudRate and similar calls surface as a
		// DeviceException.
		initialize();
	}

	@Override
	public void setOnDisplayListener(OnDisplayListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void moveCursorNRows(int rows)
	{
		if (this.savingFiles)
			return;

        byte[] setAddress = null;

        // Positive rows move down and negative rows move up; zero leaves setAddress null, so
        // nothing is sent. For example, rows = -2 sends up, up, left-most.
        if (rows > 0)
            setAddress = escCodes.get(DisplayCodes.moveCursorToColumnDown);
        else if (rows < 0)
            setAddress = escCodes.get(DisplayCodes.moveCursorToColumnUp);

        byte[] moveLeftMost = escCodes.get(DisplayCodes.moveCursorToLeftMost);

        if (setAddress != null)
        {
            // Sized for |rows| copies of the move code plus one left-most code, so each move ends
            // at column 0.
            ByteBuffer buffer = ByteBuffer.wrap(new byte[(setAddress.length * Math.abs(rows)) + moveLeftMost.length]);
            for (int i = 0; i < Math.abs(rows); i++)
            {
                buffer.put(setAddress);
            }

            buffer.put(moveLeftMost);
            sendByteSequence(buffer.array());
        }
	}

	@Override
	public void moveCursorNColumns(int columns)
	{
		if (this.savingFiles)
			return;

        byte[] setAddress = null;

        if (columns > 0)
            setAddress = escCodes.get(DisplayCodes.moveCursorToRowRight);
        else if (columns < 0)
            setAddress = escCodes.get(DisplayCodes.moveCursorToRowLeft);

        if (setAddress != null)
        {
            ByteBuffer buffer = ByteBuffer.wrap(new byte[setAddress.length * Math.abs(columns)]);
            for (int i = 0; i < Math.abs(columns); i++)
            {
                buffer.put(setAddress);
            }

            sendByteSequence(buffer.array());
        }
	}

	@Override
	public void moveCursorToLeftMost()
	{
		if (this.savingFiles)
			return;

		sendByteSequence(escCodes.get(DisplayCodes.moveCursorToLeftMost));
	}

	@Override
	public void moveCursorToRightMost()
	{
		if (this.savingFiles)
			return;

		sendByteSequence(escCodes.get(DisplayCodes.moveCursorToRightMost));
	}

	@Override
	public void setText(String text, Alignment alignment)
	{
        if (this.savingFiles)
            return;

		// Text is trimmed at both ends and cut to 20 characters before spaces are turned into
		// cursor moves.
		text = StringUtils.rtrim(StringUtils.ltrim(text));

        if (text.length() > this.colNumber)
            text = text.substring(0, this.colNumber);

		byte[] moveCursorToRowRight = escCodes.get(DisplayCodes.moveCursorToRowRight);
		byte[] moveCursorToColumnUp = escCodes.get(DisplayCodes.moveCursorToColumnUp);
		byte[] moveCursorToLeftMost = escCodes.get(DisplayCodes.moveCursorToLeftMost);

		// Spaces are not sent as characters; each gap between split parts sends a move-right code
		// instead. For example, "AB  C" splits into ["AB", "", "C"]; the empty part writes nothing
		// but is still followed by a move-right, so two spaces give two moves.
		String[] stringParts = text.split(" ");
		ByteBuffer buffer = ByteBuffer.wrap(new byte[text.length() + (moveCursorToRowRight.length * (stringParts.length - 1)) +
				moveCursorToColumnUp.length + moveCursorToLeftMost.length]);
		for (int i = 0; i < stringParts.length; i++)
		{
			final String stringPart = stringParts[i];
			if (!stringPart.trim().isEmpty())  //it can contain more than one space character ' '
				buffer.put(getEncodedBytes(stringPart));

			if (i < stringParts.length - 1)
				buffer.put(moveCursorToRowRight);
		}

		// Because text is already cut to colNumber, this only holds for exactly 20 characters.
		// Only then is the cursor sent up a row and back to the left-most column.
		if (text.length() >= this.colNumber) //sólo moverse a la izquierda si se ha escrito en toda la columna
        {
            buffer.put(moveCursorToColumnUp);
            buffer.put(moveCursorToLeftMost);
        }

		sendByteSequence(buffer.array());
	}

	@Override
	public void clearDisplay()
	{
		if (this.savingFiles)
			return;

		// Cancelling first stops a QR timer that is still pending from sending qrOff after the
		// screen has been cleared.
		if (qrTimer != null)
			qrTimer.cancel();

		this.sendByteSequence(escCodes.get(DisplayCodes.qrOff));

		// Waits 50 ms so the device finishes hiding the QR before it gets the clear code.
		sleep(50);

		this.sendByteSequence(escCodes.get(DisplayCodes.clearDisplay));
	}

	@Override
	public int getTotalColumns()
	{
		return this.colNumber;
	}

	@Override
	public int getTotalRows() { return 2; }

	@Override
	public void close()
	{
		try
		{
			this.connection.close();
		}
		catch (DeviceException e)
		{
			if (this.listener != null)
				this.listener.onException(e.getMessage());
		}
	}

	@Override
	public void setIsInitialized(boolean value)
	{
		this.initialized = value;
	}

	@Override
	public boolean isInitialized()
	{
		return this.initialized;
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

	@Override
	public void showQR(String url)
	{
		if(this.savingFiles)
			return;

		// A null or empty URL returns without sending anything, and any QR already shown stays on
		// screen.
		if (url == null || url.isEmpty())
			return;

		// The URL is sent framed between this header and the trailing 0x03 byte.
		byte[] config = convertIntToByte(0x02, 0x33, 0x42);
		byte[] message = getEncodedBytes(url);
		byte[] end = convertIntToByte(0x03);

		ByteBuffer buffer = ByteBuffer.wrap(new byte[config.length + end.length + message.length]);
        buffer.put(config);
		buffer.put(message);
		buffer.put(end);

		sendByteSequence(buffer.array());

		//wait before switching the QR on
		sleep(300);

		sendByteSequence(escCodes.get(DisplayCodes.qrOn));

		// Starts the hide countdown only after qrOn has been sent; a later showQR call replaces
		// the earlier countdown.
		startQRTimer();
	}

	@Override
	public boolean isComplexScreen()
	{
		return true;
	}

	/**
	 * Runs from the constructor and again at the end of saveMediaFiles. It sends each setup
	 * command with a 50 ms gap. Any exception is replaced by CONNECTION_FAILED, and the original
	 * cause is not kept.
	 */
	private void initialize() throws DeviceException
	{
		try
        {
            connection.setBaudRate(9600);
			sleep(50);

			sendByteSequence((byte)0x02, (byte)0x43, (byte)0x07); //clear command
			sleep(50);

			sendByteSequence(convertIntToByte(0xA5, 0x5A, 0x98, 0x0D)); //normal mode command
			sleep(50);

			sendByteSequence((byte)0x1B, (byte)0x66, getFontFromLocale(locale)); //font command
			sleep(50);

			sendByteSequence((byte)0x1B, (byte)0x63, getCharacterSetFromLocale(locale)); //character command
			sleep(50);

			sendByteSequence((byte)0x1B, (byte)0x11); //display command
			sleep(50);

			sendByteSequence(convertIntToByte(0xA5, 0x5A, 0x01, 0x00, 00, 0x0D)); //main image command
			sleep(50);

			setColorTheme();
        }
        catch (Exception ex)
        {
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
	}

	/**
	 * The DeviceException is passed to the listener if one is set, and otherwise dropped, so
	 * callers never see send failures.
	 */
	private void sendByteSequence(byte ... sequence)
	{
		try
		{
			this.connection.sendByteSequence(sequence);
		}
		catch (DeviceException e)
		{
			if (this.listener != null)
				this.listener.onException(e.getMessage());
		}
	}

	/**
	 * Encodes as Windows-1252, which gives one byte per character, and copies that many bytes.
	 */
	private byte[] getEncodedBytes(String text)
	{
		byte[] bytes = new byte[text.length()];
		byte[] inputBytes = text.getBytes(Charset.forName("Windows-1252"));

		for (int j = 0; j < text.length(); j++)
		{
			bytes[j] = inputBytes[j];
			bytes[j] &= 0xFF;
		}
		return bytes;
	}

	/**
	 * A second call made while one is running returns at once. An empty or missing USB folder also
	 * returns early, but the finally block still sends the normal-mode command, waits 5 s and
	 * reinitializes before clearing savingFiles. The fixed waits add up to at least 13.5 s.
	 */
	public void saveMediaFiles(File newFilesFolder) throws Exception
	{
        if (savingFiles)
            return;

		savingFiles = true;

		sleep(500);

		//send command to place the device in shutdown mode
		sendByteSequence(convertIntToByte(0xA5, 0x5A, 0x99, 0x0D));

		try
		{
			sleep(8000);

			// Throws CONNECTION_FAILED if no mount name is found in /proc/mounts; the finally
			// block still restores the device.
			String usbName = this.getUSBPath();
			String usbPath = String.format("/storage/%s/", usbName);
			File usbDir = new File(usbPath);
			if (!usbDir.exists())
				return;

			File[] usbFiles = usbDir.listFiles();
			if (usbFiles == null || usbFiles.length <= 0)
				return;

			this.setBackgroundImage(newFilesFolder, usbDir);
			this.setDisplayImage(usbDir);
		}
		finally
		{
			//send command to place the device in normal mode
            sendByteSequence(convertIntToByte(0xA5, 0x5A, 0x98, 0x0D));
			sleep(5000);
			this.initialize();
			savingFiles = false;
		}
	}

	/**
	 * The font-colour command comes first and the cursor reset is sent last; finally keeps the
	 * reset even if the middle step throws.
	 */
	private void setColorTheme()
	{
		//select font color command
		sendByteSequence((byte) 0x02, (byte) 0x43, (byte) 0x01);
		sleep(300);

		try
        {
            if (displayDevice.colorTheme == COLOR_THEME_LIGHT) // 0x12E
                sendByteSequence((byte) 0x1F, (byte) 0x72, (byte) 0x00); //set black font color
            else
                sendByteSequence((byte) 0x1F, (byte) 0x72, (byte) 0x01); //set white font color

            sleep(250);
        }
        finally
        {
            //reset cursor options
            sendByteSequence((byte) 0x02, (byte) 0x43, (byte) 0x07);
            sleep(200);
        }
    }

    /**
     * Takes the text that follows a fixed offset past the match, up to the next space, as the
     * storage name used under /storage/.
     */
    private String getUSBPath() throws DeviceException
	{
        String mountString = FileUtils.readFile("/proc/mounts"); //equivalent to cat /proc/mounts
        String key = "";
        String usbPath = null;

        if (mountString != null && !mountString.isEmpty() && mountString.contains(key))
        {
			mountString = mountString.substring(mountString.indexOf(key) + 14);
            usbPath = mountString.substring(0, mountString.indexOf(" "));
		}
		
		if (usbPath == null || usbPath.isEmpty())
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
			
		return usbPath;
	}

	private void setBackgroundImage(File filesFolder, File usbDir) throws DeviceException, IOException
	{
		String bgImageFilename = "BG_IMG.jpg";

		File bgFile = FileUtils.findFileInDirectory(usbDir, bgImageFilename);
		// An existing background file is deleted before the new one is written; if the delete
		// fails, the method throws.
		if (bgFile.exists())
		{
			if (!bgFile.delete())
				throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}

		sleep(3000);

		List<?> mediaFiles = displayDevice.getMediaFiles();
		// If no media files are configured, the default background resource is written into a
		// newly created file; otherwise the first media name is copied from filesFolder. A null or
		// empty first name writes nothing.
		if (mediaFiles.isEmpty()) //get default background
		{
			if(!bgFile.createNewFile())
				throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);

            sleep(3000);
			FileUtils.writeDataToFile(bgFile, (InputStream) displayDevice.getResources().get(DisplayDevice.ResourceType.DEFAULT_BACKGROUND));
			sleep(6000);
		}
		else
		{
			final String validBackground = (String) mediaFiles.get(0);
			if (validBackground != null && !validBackground.isEmpty())
			{
				File validBgFile = new File(filesFolder, validBackground);
				File destination = new File(usbDir, bgImageFilename);
				FileUtils.copyFile2(validBgFile, destination);
				sleep(6000);
			}
		}
	}

	private void setDisplayImage(File usbDir) throws DeviceException, IOException
	{
		String visorImageFilename = "";

		File file = FileUtils.findFileInDirectory(usbDir, visorImageFilename);
		if (file.exists())
		{
			if (!file.delete())
				throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}

		sleep(6000);

		// The file is recreated empty before the visor resource for the theme is written into it.
		if(!file.createNewFile())
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);

		sleep(6000);

		if (displayDevice.colorTheme == COLOR_THEME_LIGHT)
			FileUtils.writeDataToFile(file, (InputStream) displayDevice.getResources().get(DisplayDevice.ResourceType.WHITE_VISOR));
		else
			FileUtils.writeDataToFile(file, (InputStream) displayDevice.getResources().get(DisplayDevice.ResourceType.BLACK_VISOR));

		sleep(6000);
	}

	/**
	 * Keeps only the low 8 bits of each int; for example, 0xA5 becomes the byte -91.
	 */
	private byte[] convertIntToByte(int...values)
	{
		byte[] newArray = new byte[values.length];
		for (int i = 0; i < values.length; i++)
		{
			newArray[i] = ((byte) values[i]);
		}
		return newArray;
	}

	private void startQRTimer()
	{
		if (this.qrTimer != null)
			this.qrTimer.cancel();

		// The interval is in seconds, so 5 schedules qrOff after 5000 ms. A value of 0 or less
		// leaves the QR on until clearDisplay is called.
		if (displayDevice.getQrTimeInterval() > 0)
		{
			this.qrTimer = new Timer();
			this.qrTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					sendByteSequence(escCodes.get(DisplayCodes.qrOff));
				}
			}, displayDevice.getQrTimeInterval() * 1000L);
		}
	}

	/**
	 * Spanish-speaking locales and PRT share the SPAIN font, DEU and BEL share GERMANY, CHE maps
	 * to SWEDEN, and every locale not listed falls back to ASCII.
	 */
	private byte getFontFromLocale(Locale locale)
	{
		switch (locale)
		{
			case ESP:
			case HND:
			case COL:
			case ECU:
			case CRI:
			case ARG:
			case CHL:
			case CUB:
			case GTM:
			case PAN:
			case PRY:
			case PER:
			case PRI:
			case DOM:
			case URY:
			case VEN:
			case NIC:
			case PRT:
				return GODisplayFont.SPAIN.getByte();

			case USA:
				return GODisplayFont.USA.getByte();

			case GBR:
				return GODisplayFont.UK.getByte();

			case ITA:
				return GODisplayFont.ITALY.getByte();

			case FRA:
				return GODisplayFont.FRANCE.getByte();

			case DEU:
			case BEL:
				return GODisplayFont.GERMANY.getByte();

			case CHE:
				return GODisplayFont.SWEDEN.getByte();

			default:
				return GODisplayFont.ASCII.getByte();
		}
	}

	private byte getCharacterSetFromLocale(Locale locale)
	{
		// Switches on enum ordinals, so reordering or inserting Locale constants changes which
		// code page each locale gets.
		switch (locale.ordinal()) //locale ordinals
		{
			case 234:
				return GODisplayCharacterPage.PC437_USA.getByte();

			case 101:
			case 110:
				return GODisplayCharacterPage.PC850_Multilingual.getByte();

			case 57:
			case 89:
				return GODisplayCharacterPage.PC737Greek.getByte();

			default:
				return GODisplayCharacterPage.DP86_20.getByte();
		}
	}

	/**
	 * An interruption ends the wait early and is ignored, so the caller always goes on to its next
	 * command.
	 */
	private void sleep(int miliseconds)
	{
		try
		{
			Thread.sleep(miliseconds);
		}
		catch (Exception e)
		{
		}
	}
}

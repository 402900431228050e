package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Format.ErrorCodes;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.Map;

/**
 * An ESC/POS receipt printer on any connection. Text goes out in the code page chosen from the
 * shop's country (selected with ESC t), images as raster bit images (GS v 0), QR codes with the
 * GS ( k commands, and the paper state is read with DLE EOT 4.
 */
public class ESCPOSPrinterImpl implements IPrinter {

	private static final byte ESC = 0x1B;
	private static final byte GS = 0x1D;
	private static final byte DLE = 0x10;
	private static final byte EOT = 0x04;

	// DLE EOT 4 replies 0x12 plus bits 2-3 when the roll is near its end and bits 5-6 when it
	// has run out. Bit 7 is always 0, so 0x80 stands for the cover state this status omits.
	private static final byte STATUS_NEAR_END = 0x1E;
	private static final byte STATUS_ROLL_END = 0x72;
	private static final byte STATUS_NO_PAPER = 0x7E;
	private static final byte STATUS_COVER_OPEN = (byte) 0x80;

	// Rows of a large image sent in one raster command, to stay inside the printers' buffers.
	private static final int LARGE_IMAGE_BAND = 256;

	protected final IConnection connection;
	protected final Locale locale;
	private final Map<FormatCodes, byte[]> codes = new EnumMap<>(FormatCodes.class);
	private final byte codePage;
	private final Charset charset;

	public ESCPOSPrinterImpl(IConnection connection, Locale locale) {
		this.connection = connection;
		this.locale = locale;

		switch (locale) {
			case USA:
			case CAN:
				codePage = 0;
				charset = charsetOrDefault("IBM437");
				break;
			case GRC:
			case CYP:
				codePage = 14;
				charset = charsetOrDefault("x-IBM737");
				break;
			default:
				codePage = 19;
				charset = charsetOrDefault("IBM00858");
				break;
		}

		codes.put(FormatCodes.INIT_PRINTER, new byte[]{ESC, '@', ESC, 't', codePage});
		codes.put(FormatCodes.NORMAL, new byte[]{ESC, '!', 0, GS, '!', 0, ESC, 'E', 0, ESC, '-', 0});
		codes.put(FormatCodes.BOLD, new byte[]{ESC, 'E', 1});
		codes.put(FormatCodes.UNDERLINE, new byte[]{ESC, '-', 1});
		codes.put(FormatCodes.BIG_SIZE, new byte[]{GS, '!', 0x01});
		codes.put(FormatCodes.DOUBLE_WIDTH, new byte[]{GS, '!', 0x10});
		codes.put(FormatCodes.BIG_SIZE_DOUBLE_WIDTH, new byte[]{GS, '!', 0x11});
		codes.put(FormatCodes.EXTRA_BIG_SIZE, new byte[]{GS, '!', 0x22});
		codes.put(FormatCodes.ALIGN_LEFT, new byte[]{ESC, 'a', 0});
		codes.put(FormatCodes.ALIGN_CENTER, new byte[]{ESC, 'a', 1});
		codes.put(FormatCodes.COLOR_RED, new byte[]{ESC, 'r', 1});
		codes.put(FormatCodes.COLOR_BLACK, new byte[]{ESC, 'r', 0});
		codes.put(FormatCodes.LF, new byte[]{0x0A});
		codes.put(FormatCodes.CR, new byte[]{0x0D});
		codes.put(FormatCodes.CUT_PAPER, new byte[]{GS, 'V', 66, 0});
		codes.put(FormatCodes.OPEN_DRAWER, new byte[]{ESC, 'p', 0, 25, (byte) 250});
		codes.put(FormatCodes.PAPER_STATUS, new byte[]{DLE, EOT, 4});
	}

	private static Charset charsetOrDefault(String name) {
		try {
			return Charset.forName(name);
		} catch (Exception e) {
			return Charset.forName("ISO-8859-1");
		}
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public IConnection getConnection() {
		return connection;
	}

	@Override
	public byte[] getCode(FormatCodes code) {
		byte[] bytes = codes.get(code);
		return bytes != null ? bytes : new byte[0];
	}

	@Override
	public byte getErrorCode(ErrorCodes code) {
		switch (code) {
			case NO_PAPER_DETECTED:
				return STATUS_NO_PAPER;
			case PAPER_ROLL_END:
				return STATUS_ROLL_END;
			case PAPER_ROLL_NEAR_END:
				return STATUS_NEAR_END;
			default:
				return STATUS_COVER_OPEN;
		}
	}

	@Override
	public void sendCode(FormatCodes code) throws DeviceException {
		byte[] bytes = getCode(code);
		if (bytes.length > 0) {
			if (code == FormatCodes.PAPER_STATUS)
				connection.initializeInputStream();
			connection.sendByteSequence(bytes);
		}
	}

	@Override
	public void sendCode(FormatCodes[] codes) throws DeviceException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (FormatCodes code : codes) {
			byte[] bytes = getCode(code);
			out.write(bytes, 0, bytes.length);
		}
		if (out.size() > 0)
			connection.sendByteSequence(out.toByteArray());
	}

	@Override
	public byte recieveStatusCode() throws DeviceException {
		return connection.recieveStatusResponse();
	}

	@Override
	public void sendTextLine(String text) throws DeviceException {
		if (text != null && !text.isEmpty())
			connection.sendByteSequence(text.getBytes(charset));
	}

	@Override
	public void sendImage(int[] pixels, int width, int height) throws DeviceException {
		connection.sendByteSequence(getRasterImage(pixels, width, 0, height));
	}

	@Override
	public void sendLargeImage(int[] pixels, int width, int height) throws DeviceException {
		for (int row = 0; row < height; row += LARGE_IMAGE_BAND)
			connection.sendByteSequence(getRasterImage(pixels, width, row, Math.min(LARGE_IMAGE_BAND, height - row)));
	}

	/**
	 * GS v 0 for the rows from firstRow on: eight points a byte, the leftmost in the high bit.
	 */
	private byte[] getRasterImage(int[] pixels, int width, int firstRow, int rows) {
		int bytesPerRow = (width + 7) / 8;
		byte[] data = new byte[8 + bytesPerRow * rows];
		data[0] = GS;
		data[1] = 'v';
		data[2] = '0';
		data[3] = 0;
		data[4] = (byte) (bytesPerRow & 0xFF);
		data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
		data[6] = (byte) (rows & 0xFF);
		data[7] = (byte) ((rows >> 8) & 0xFF);
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < width; x++) {
				int index = (firstRow + y) * width + x;
				if (index < pixels.length && pixels[index] != 0)
					data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
			}
		}
		return data;
	}

	/**
	 * A model 2 QR code, module size 6, error correction M, centred.
	 */
	@Override
	public void sendQrData(String data) throws DeviceException {
		byte[] text = data.getBytes(charset);
		int length = text.length + 3;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[][] commands = {
				{ESC, 'a', 1},
				{GS, '(', 'k', 4, 0, 49, 65, 50, 0},
				{GS, '(', 'k', 3, 0, 49, 67, 6},
				{GS, '(', 'k', 3, 0, 49, 69, 49},
				{GS, '(', 'k', (byte) (length & 0xFF), (byte) ((length >> 8) & 0xFF), 49, 80, 48}
		};
		for (byte[] command : commands)
			out.write(command, 0, command.length);
		out.write(text, 0, text.length);
		byte[] print = {GS, '(', 'k', 3, 0, 49, 81, 48, 0x0A, ESC, 'a', 0};
		out.write(print, 0, print.length);
		connection.sendByteSequence(out.toByteArray());
	}

	/**
	 * The buzzer sounds soundIndex times (at least once), each beep 200 ms (ESC B n t).
	 */
	@Override
	public void playSound(byte soundIndex) throws DeviceException {
		connection.sendByteSequence(new byte[]{ESC, 'B', (byte) Math.max(1, Math.min(9, soundIndex)), 2});
	}

	@Override
	public void printRawDocument(byte[] data) throws DeviceException {
		connection.sendByteSequence(data);
	}

	@Override
	public void sendRawSequenceToPrinter(byte[] data) throws DeviceException {
		connection.sendByteSequence(data);
	}

	@Override
	public void close() throws DeviceException {
		connection.close();
	}
}

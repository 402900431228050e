package icg.devices.printersabstractionlayer;

import icg.devices.connections.DeviceException;
import icg.devices.connections.DeviceException.ErrorCode;
import icg.devices.printersabstractionlayer.Format.ErrorCodes;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.printers.IPrinter;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.Base64;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds a document as two parallel lists: row i of impressionBuffer is the text and row i of
 * impressionBufferFormat lists its segments. The last row is always the open one being filled, and
 * each row's StringBuilder capacity (num_cols) serves as its width.
 */
public class PrinterManager {

	//Attributes

		private boolean lastSubStringVariable=false;

		//The Arraylist has a StringBuilder onw each row which is a Line in the printed document
		//as many subStrings have a line, with the correct attributes
		private ArrayList<StringBuilder> impressionBuffer = new ArrayList<StringBuilder>();
		private ArrayList<ArrayList<FormatedSubString>> impressionBufferFormat = new ArrayList<ArrayList<FormatedSubString>>();	

		// Variable to ask if the buffer is ready after the constructor
		public boolean isInitialized;
		public String errorMessage;

		//Printer attributes
		//Model of the printer
		private String model;
		//How many coulums the printer can print
		private final int num_cols;

		//Instance of the physical printer
		private IPrinter printer;

		//Public Methods

		public PrinterManager(int num_cols) {
			// Leaves both lists without rows, so clearBuffers must run before any add method.
			this.isInitialized = false;
			this.errorMessage = "";
			this.model="";
			this.num_cols = num_cols;
		}
		//This is the method that must be called to use the printer
		public PrinterManager(int num_cols, IPrinter printer) {
			this.num_cols = num_cols;
			impressionBuffer = new ArrayList<StringBuilder>();
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
			this.printer = printer;
			this.isInitialized = true;
			this.errorMessage = "";

		}
		public IPrinter getPrinter() {
			return printer;
		}
		public int getTotalNumCols() {
			return this.num_cols;
		}
		public Locale getLocale() {
			return this.printer.getLocale();
		}
		/******************************************************************/
		//Returns the number of cols to which we are buffering. This may decrease as the user add strings to the buffer
		public int getNumCols() {
			// Columns still free in the open row. For example, capacity 42 with 30 characters
			// written leaves 12.
			return impressionBuffer.get(impressionBuffer.size()-1).capacity() - impressionBuffer.get(impressionBuffer.size()-1).length();
		}
		public String getModel() {
			return model;
		}

		//Sets the model
		public void setModel(String model) {
			this.model = model;
		}

		//Used to initialize (and erase previous data) to the code.
		public void clearBuffers () {
			impressionBuffer = null;
			impressionBufferFormat = null;
			impressionBuffer = new ArrayList<StringBuilder>();
			impressionBufferFormat = new ArrayList<ArrayList<FormatedSubString>>();
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
			this.errorMessage = "";

		}

		//sets the width limits bufferin lines
		public void add (String data, int take, Alignment align, FormatCodes[] f) throws MalformedLineException {
			StringBuilder actualString = impressionBuffer.get(impressionBuffer.size()-1);

			//This arrayList contain each item of the string to set diferent formats for each substring
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);

			//Checks if add the new string is not overflowing the actual string
			if(actualString.length()+take > actualString.capacity() && !lastSubStringVariable) 
				throw new MalformedLineException(getNumCols(), take);

			//If the last item added took the rest of the line, it is cut to make room for the new one
			else  {
				int startLastSubstring = actualString.length();
				if(lastSubStringVariable)  {

					// The previous call filled the rest of its row, so that row was completed and
					// an empty row was opened after it. Drop the empty row and go back to the
					// completed one to take space from its tail.
					impressionBuffer.remove(impressionBuffer.size()-1);
					impressionBufferFormat.remove(impressionBufferFormat.size()-1);

					int numSecondToLast = impressionBuffer.size()-1;

					actualString = impressionBuffer.get(numSecondToLast);
					actualStringFormat=impressionBufferFormat.get(numSecondToLast);

					// Reclaim the last take columns of the row. For example, with capacity 42 and
					// take 10, text from 32 to 42 is deleted and the fill-to-end segment is
					// shortened to end at 32.
					int cutFrom = actualString.capacity()-take;
					actualString.delete(cutFrom, actualString.capacity());
					startLastSubstring = actualString.length();

					actualStringFormat.get(actualStringFormat.size()-1).setEnd(cutFrom);
					lastSubStringVariable=false;
				}
				// The segment is recorded in columns (start to start+take), even for double width
				// text, where fewer characters are stored.
				actualStringFormat.add(new FormatedSubString(f, actualString.length(), actualString.length()+take));

				//Double width characters take two columns each
				int plusTakeForVerification = (hasDoubleWidthFormat(f))?take/2:take;

				if(data.length()>=plusTakeForVerification ) {
					// Longer text is truncated to the width. Math.max keeps a negative take from
					// reaching append as a negative end index.
					actualString.append(data, 0, Math.max(plusTakeForVerification, 0));

				} else{
					int floatPunctAdjust = data.length();

					switch (align) {
					case LEFT: //text followed by spaces
						char[] whiteSpaceToLeft = new char[plusTakeForVerification-floatPunctAdjust];
						Arrays.fill(whiteSpaceToLeft, ' ');
						actualString.append(data);
						actualString.append(whiteSpaceToLeft);
						break;
					case CENTER:
						// An odd leftover space goes on the left. For example, width 10 and 3
						// characters gives 4 spaces, the text, then 3 spaces.
						int factorMiddle = (plusTakeForVerification - floatPunctAdjust)/2;
						char[] leftWhiteSpaceMiddle = new char[plusTakeForVerification-(floatPunctAdjust + factorMiddle)];
						char[] rightWhiteSpaceMiddle = new char[factorMiddle];
						Arrays.fill(leftWhiteSpaceMiddle, ' ');
						Arrays.fill(rightWhiteSpaceMiddle, ' ');
						actualString.append(leftWhiteSpaceMiddle);
						actualString.append(data);
						actualString.append(rightWhiteSpaceMiddle);
						break;
					case RIGHT: //spaces followed by text
						char[] rightWhiteSpace = new char[plusTakeForVerification-floatPunctAdjust];
						Arrays.fill(rightWhiteSpace, ' ');
						actualString.append(rightWhiteSpace);
						actualString.append(data);
						break;
					// Any other alignment writes no text. The padding below still fills the
					// segment with spaces.
					default:
						break;
					}
				}
				int lenDif= actualString.length()-startLastSubstring;
				// For double width, only take/2 characters were written. For example, take 10
				// stores 5 characters plus 5 spaces, so the row still advances 10 columns.
				for(int i = 0; i < take-lenDif;i++) actualString.append(' ');  //If length of writen part is lower than take, we should pad with space.
				// A full row always opens a new one. The lastSubStringVariable branch relies on
				// this when it removes the last row.
				if(actualString.length()==actualString.capacity()) {
					impressionBuffer.add(new StringBuilder(num_cols));
					impressionBufferFormat.add(new ArrayList<FormatedSubString>());
				}
			}
		}

		/**
		 * 
		 * @param f Format of the element that we want to print.
		 * @return true if the format has double width
		 */
		private boolean hasDoubleWidthFormat(FormatCodes[] f) {
			for (FormatCodes formatCode : f) {
				if (formatCode.equals(FormatCodes.DOUBLE_WIDTH) || formatCode.equals(FormatCodes.BIG_SIZE_DOUBLE_WIDTH)) {
					return true;
				}
			}
			return false;
		}

		public void add (String data, Alignment align, FormatCodes[] f) throws MalformedLineException {
			lastSubStringVariable=false;
			StringBuilder actualString = impressionBuffer.get(impressionBuffer.size()-1);
			// The item takes every remaining column. The flag set after the call lets the next
			// fixed-width add cut its space from this item.
			int takeSize= actualString.capacity()-actualString.length();
			add(data, takeSize,align, f);
			lastSubStringVariable=true;
		}
		public void add (String data, Alignment align, FormatCodes f) throws MalformedLineException {
			add (data, align, new FormatCodes[]{f});
		}
		public void add (String data, int take, Alignment align, FormatCodes f) throws MalformedLineException {
			add (data, take, align, new FormatCodes[]{f});
		}
		/**
		 * If we have a non-empty line 
		 * this fills it with normal spaces
		 * and format to be able to be printed as it whas normal.
		 */
		public void fillLine () {
			// The flag is cleared here, so a fixed-width add after a row break cannot take space
			// from the previous item.
			lastSubStringVariable=false;
			// An empty open row is left as it is, so repeated calls add no blank rows.
			if(!impressionBuffer.isEmpty() && impressionBuffer.get(impressionBuffer.size()-1).length()!=0) {
				StringBuilder actualString = impressionBuffer.get(impressionBuffer.size()-1);

				int startPos = actualString.length();
				int capacity = actualString.capacity();
				for(int i = actualString.length(); i < num_cols;i++) actualString.append(' ');  //Pads the rest of the line with spaces
				

				ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
				// The padding segment runs to capacity, which covers the spaces added to reach
				// num_cols.
				actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.NORMAL}, startPos,capacity));
				impressionBuffer.add(new StringBuilder(num_cols));
				impressionBufferFormat.add(new ArrayList<FormatedSubString>());
			}
		}

		public void addLF () {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			// Control codes are stored as 0..0 segments on a row with no text. When sent, only the
			// code goes out, with no text and no LF/CR.
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.LF}, 0,0));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
			}

		public void addOpenDrawer() {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.OPEN_DRAWER}, 0,0));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());		
		}

		
		public void addEmptyLine (char visibleChar) {
			fillLine();
			StringBuilder actualString = impressionBuffer.get(impressionBuffer.size()-1);
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			for(int i = 0; i < num_cols;i++) 
				actualString.append(visibleChar);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.NORMAL}, 0,num_cols));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
		}
		public void addImage (ImageInfo info) {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			// Only the empty text row is removed. Its format list stays and receives the IMAGE
			// segment, so both lists remain the same length.
			impressionBuffer.remove(impressionBuffer.size()-1);
			StringBuilder actualString = new StringBuilder(info.imagePixels.length);
			//All the image info are set like this to be add, then decoded by the printer only.
			int infoBinaryLength = info.imagePixels.length + 4;//2 bytes for width and 2 bytes for height
			// Header is width then height as big-endian 16-bit values, so values above 65535 lose
			// their high bits. For example, width 384 is stored as 0x01, 0x80.
			byte[] infoBinary = new byte[infoBinaryLength];
			//width
			infoBinary[0] = (byte)((info.imageWidth & 0xff00) >> 8);
			infoBinary[1] = (byte)(info.imageWidth & 0xff);
			//height
			infoBinary[2] = (byte)((info.imageHeight & 0xff00) >> 8);
			infoBinary[3] = (byte)(info.imageHeight & 0xff);
			System.arraycopy(info.imagePixels, 0, infoBinary, 4, info.imagePixels.length);
			actualString.append(Base64.encodeToString(infoBinary, false));
			impressionBuffer.add(actualString);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.IMAGE}, 0,actualString.length()));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
		}

		public void addLargeImage (ImageInfo info) {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			impressionBuffer.remove(impressionBuffer.size()-1);
			StringBuilder actualString = new StringBuilder(info.imagePixels.length);
			//All the image info are set like this to be add, then decoded by the printer only.
			int infoBinaryLength = info.imagePixels.length + 4;//2 bytes for width and 2 bytes for height
			byte[] infoBinary = new byte[infoBinaryLength];
			//width
			infoBinary[0] = (byte)((info.imageWidth & 0xff00) >> 8);
			infoBinary[1] = (byte)(info.imageWidth & 0xff);
			//height
			infoBinary[2] = (byte)((info.imageHeight & 0xff00) >> 8);
			infoBinary[3] = (byte)(info.imageHeight & 0xff);
			System.arraycopy(info.imagePixels, 0, infoBinary, 4, info.imagePixels.length);
			actualString.append(Base64.encodeToString(infoBinary, false));
			impressionBuffer.add(actualString);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.LARGE_IMAGE}, 0,actualString.length()));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
		}

		public void addLargeTextBlock(StringBuilder data)  {
			// A null block is stored as an empty row, which sends only its format codes.
			if(data==null) {
				data = new StringBuilder();
			}
			fillLine();
			int infoSize =impressionBuffer.size()-1;
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.remove(infoSize);
			impressionBuffer.remove(infoSize);
			StringBuilder actualData = new StringBuilder(data.length());
			actualData.append(data);
			impressionBuffer.add(actualData);
			impressionBufferFormat.add(actualStringFormat);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.NORMAL}, 0,actualData.length()));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
		}

		public void addPlaySound(int index) {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			impressionBuffer.remove(impressionBuffer.size()-1);
			StringBuilder sb = new StringBuilder();
			// The index is stored as decimal text. It is parsed back with Byte.parseByte when
			// sent.
			sb.append(index);
			impressionBuffer.add(sb);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.PLAY_SOUND}, 0,sb.length()));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
		}
		public void addQRCode(String data) {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			impressionBuffer.remove(impressionBuffer.size()-1);
			StringBuilder sb = new StringBuilder(data);
			impressionBuffer.add(sb);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.QR_CODE}, 0,sb.length()));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
		}

		public void addPrintImage(FormatCodes f) {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.LF, f}, 0,0));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());		}

		public void addBarCode (String data, FormatCodes f) {
			StringBuilder actualString = impressionBuffer.get(impressionBuffer.size()-1);
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			// The segment covers the row from column 0. It is listed after the padding segment
			// that fillLine adds, so it is sent after that padding.
			int capacityLastRow = actualString.append(data).capacity();
			fillLine();
			actualStringFormat.add(new FormatedSubString(new FormatCodes[]{f}, 0, capacityLastRow));
			addLF();
		}

		public void cutPaper() {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.CUT_PAPER}, 0,0));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
		}

		public void setColorRed() {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.COLOR_RED}, 0,0));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());

		}

		public void setColorBlack() {
			fillLine();
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.COLOR_BLACK}, 0,0));
			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
		}


		//Close all the devices
		public void close()  throws DeviceException {

			if(printer!=null) {
				this.printer.close();
			}
		}


		//Adds a dashed line to the buffer
		public void addLine() {
			fillLine();
			StringBuilder actualString = impressionBuffer.get(impressionBuffer.size()-1);
			ArrayList<FormatedSubString> actualStringFormat = impressionBufferFormat.get(impressionBufferFormat.size()-1);

			for(int i = 0; i < num_cols;i++) 
				actualString.append('-');
			actualStringFormat.add(new FormatedSubString(new FormatCodes[] {FormatCodes.NORMAL}, 0,num_cols));

			impressionBuffer.add(new StringBuilder(num_cols));
			impressionBufferFormat.add(new ArrayList<FormatedSubString>());
		}


		/**
		 * This method print in console the buffer of info for the actual printer.
		 * It will print a Grid with '_' where there are spaces and the other characters as they are.
		 * @param printFormat Boolean that active the format of each character logging
		 */
		public void print (boolean printFormat) {
			// The last row is the open one and is not printed.
			for(int i = 0; i < impressionBuffer.size()-1; i++) {
				StringBuilder s = impressionBuffer.get(i);
				for(int j=0; j< s.length(); j++) {
					if(s.charAt(j)==' ') 
						System.out.print('_');
					else 
						System.out.print(s.charAt(j));
				}
				System.out.println();
				if(printFormat) {
					ArrayList<FormatedSubString> sf = impressionBufferFormat.get(i);
					System.out.println("Format : ");
					for(FormatedSubString subS:sf) 
						System.out.println("From " + subS.getStart() + " to "+subS.getEnd()+", the format is "+subS.getFormat()); 
					for(int j=0; j< num_cols; j++) 
						System.out.print('#');
					System.out.println();
				}
			}
		}


		public void sendBufferToPrinter(boolean forceInit) throws DeviceException {
			byte recieveStatusCode=0;


			// Printers with no paper status code skip the query, and the status stays 0.
			if(this.printer.getCode(FormatCodes.PAPER_STATUS) != null && this.printer.getCode(FormatCodes.PAPER_STATUS).length!=0){ //Printers without paper status
				this.printer.sendCode(FormatCodes.PAPER_STATUS);
				recieveStatusCode = this.printer.recieveStatusCode();
			}
			if(recieveStatusCode==this.printer.getErrorCode(ErrorCodes.NO_PAPER_DETECTED)) {
				throw new DeviceException(ErrorCode.NO_PAPER_DETECTED);
			} else if(recieveStatusCode==this.printer.getErrorCode(ErrorCodes.PAPER_ROLL_END)) {
				throw new DeviceException(ErrorCode.NO_PAPER_DETECTED);
			}else if(recieveStatusCode==this.printer.getErrorCode(ErrorCodes.COVER_OPEN)) {
				throw new DeviceException(ErrorCode.COVER_OPEN);
			}

			// A negative status skips printing, but the buffer is still reset below when forceInit
			// is set.
			if(recieveStatusCode>=0) {

				//Init printer
				this.printer.sendCode(FormatCodes.INIT_PRINTER);

				for(int rows=0; rows< this.impressionBuffer.size();rows++) {
					StringBuilder row = impressionBuffer.get(rows);

					ArrayList<FormatedSubString> formatedSubStrArray = impressionBufferFormat.get(rows);

					for(FormatedSubString stringForm : formatedSubStrArray) {

						//Format is set 
						this.printer.sendCode(stringForm.getFormat());

						//data is sent
						if(row.length()!=0) {
							int cutThisEnd;
							if(hasDoubleWidthFormat(stringForm.getFormat())) {
								// Double width segments store half as many characters as columns.
								// For example, start 32 and end 42 cut the text at 37.
								cutThisEnd =  stringForm.getStart() + (stringForm.getEnd() - stringForm.getStart())/2;
							}else {
								cutThisEnd =  stringForm.getEnd();
							}
							// Rows whose text is shorter than the recorded end, such as an empty
							// large text block, are cut at their real length.
							int endCut = Math.min(row.length(),cutThisEnd);
							String logicalSubString = row.substring(stringForm.getStart(), endCut);

							if(stringForm.getFormat()[0] == FormatCodes.IMAGE || stringForm.getFormat()[0] == FormatCodes.LARGE_IMAGE) {
								/**
								 * Layout
								 * <width>	2 bytes
								 * <height>	2 bytes
								 * <image>	height*width size in bytes
								 */
								//1st) Extract all the information from the string in base 64 
								byte[] infoBinary = Base64.decodeFast(logicalSubString);
								//2nd) extract de width and the height
								int width, height;
								width = ((infoBinary[0] & 0xff) << 8) + (infoBinary[1] & 0xff);					//Width in pixels
								height = ((infoBinary[2] & 0xff) << 8) + (infoBinary[3] & 0xff);					//height in pixels
								//3rd) decode the pure binary pixels values of the image 
								int[] infoSend = new int[infoBinary.length - 4]; 		//4 bytes less for the header
								for (int i = 4; i < infoBinary.length; i++) {
									// The cast keeps the byte's sign, so pixel bytes above 0x7F
									// arrive as negative ints.
									infoSend[i - 4] = (int) infoBinary[i];
								}
								if(stringForm.getFormat()[0] == FormatCodes.IMAGE) {
									this.printer.sendImage(infoSend, width, height);
								}else if (stringForm.getFormat()[0] == FormatCodes.LARGE_IMAGE) {
									this.printer.sendLargeImage(infoSend, width, height);
								}
							}
							else if (stringForm.getFormat()[0] == FormatCodes.QR_CODE) {
								this.printer.sendQrData(logicalSubString);

							}
							else if (stringForm.getFormat()[0] == FormatCodes.PLAY_SOUND) {
								int soundIndex = 0;
								try {
									// The whole row text is parsed. Text that is not a number in
									// -128..127 plays sound 0.
									soundIndex = Byte.parseByte(row.toString());
								}
								catch(Exception e) {

								}
								this.printer.playSound((byte) soundIndex);
							}
							else if(stringForm.getFormat()[0] == FormatCodes.EXTRA_BIG_SIZE) {
								// Extra big text is sent centred and trimmed, ignoring the padding
								// stored in the row.
								this.printer.sendCode(FormatCodes.ALIGN_CENTER);
								this.printer.sendTextLine(logicalSubString.trim());
							} else {
								
								//Replaces the minus sign with a hyphen
								if(logicalSubString.contains("−")) logicalSubString = logicalSubString.replace("−", "-");
								
								// Text segments are sent as lines. The row break is added only
								// once per row, below.
								this.printer.sendTextLine(logicalSubString);
							}
						}

						//The subString format is closed
						this.printer.sendCode(FormatCodes.NORMAL);
					}
					//This String(a row in the ArrayList) must be printed
					if(row.length()>0) {
						// Only rows with text end with LF then CR. Control-only rows add no blank
						// line.
						this.printer.sendCode(FormatCodes.LF);
						this.printer.sendCode(FormatCodes.CR);
					}
				}
			}

			// Same reset as clearBuffers, except that errorMessage is kept.
			if(forceInit) {
				//Empty the document buffer to print the next document
				impressionBuffer = null;
				impressionBufferFormat = null;
				impressionBuffer = new ArrayList<StringBuilder>();
				impressionBufferFormat = new ArrayList<ArrayList<FormatedSubString>>();
				impressionBuffer.add(new StringBuilder(num_cols));
				impressionBufferFormat.add(new ArrayList<FormatedSubString>());
			}

			//If print was successful... but is near end. User warned. 
			if(recieveStatusCode==this.printer.getErrorCode(ErrorCodes.PAPER_ROLL_NEAR_END)) {
				// Thrown only after the document was sent and the buffer reset, so it is a warning
				// and not a failed print.
				throw new DeviceException(ErrorCode.PAPER_ROLL_NEAR_END);
			}
		}


		//Sends a raw document to the printer
		public void sendRawDocumentToPrinter (byte[] data) throws DeviceException {
			printer.printRawDocument(data);
		}

		//Sends a raw byte sequence to the printer
		public void sendRawSequenceToPrinter (byte[] data) throws DeviceException {
			printer.sendRawSequenceToPrinter(data);
		}

		public boolean bufferIsEmpty() {
			// Only the first row's text is checked. A buffer that holds only control codes, such
			// as addLF on a fresh buffer, counts as empty.
			if(impressionBuffer==null || impressionBuffer.isEmpty()) return true;
			return impressionBuffer.get(0).toString().isEmpty();
		}
}

/*
 * Drives a PIN pad through the native PINPadInterface calls: opening and closing it, showing text,
 * loading master and user keys, encrypting, computing and verifying MACs, and capturing PIN
 * blocks. Most public methods run the same way: checkNotOpened and checkPending first, then
 * argument checks, then a native call. A negative native result is turned into a DeviceException,
 * and a non-negative one is often the number of bytes to keep from a fixed-size output buffer. PIN
 * entry runs on the calling thread in waitForPinBlock, or on a worker thread in listenForPinBlock,
 * and both paths share the operationResult and isCancel fields. The isOpened, isRun and isWaiting
 * flags come from AbstractDevice; open sets isOpened and close clears all three.
 */
package com.meltatia.sdk.pinpad.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.meltatia.DeviceException;
import com.meltatia.OperationListener;
import com.meltatia.jniinterface.PINPadInterface;
import com.meltatia.jniinterface.PinPadCallbackHandler;
import com.meltatia.pinpad.KeyInfo;
import com.meltatia.pinpad.PINPadDevice;
import com.meltatia.pinpad.PINPadOperationResult;
import com.meltatia.pinpad.extend.PINPadExtendDevice;
import com.meltatia.sdk.common.SystemProperties;
import com.meltatia.sdk.helper.TerminalHelper;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.impl.POSTerminalImpl;
import com.meltatia.sdk.util.ByteConvert2;
import com.meltatia.sdk.util.Debug;
import com.meltatia.sdk.util.ErrorCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PINPadDeviceImpl extends AbstractDevice implements PINPadDevice, PINPadExtendDevice {
	/**
	 * Created lazily by getInstance; after that the same object is handed out every time.
	 */
	private static PINPadDevice instance;
	/**
	 * Replaced with a new object at the start of each PIN entry in calculatePINBlockBody. The
	 * synchronous path and the worker thread both read it after entry, so each sees the result of
	 * the most recent entry.
	 */
	PINPadOperationResultImpl operationResult;
	/**
	 * Set by cancelRequest and read once when a PIN entry finishes. open also resets it, so a
	 * cancel left over from an earlier session does not change the first result of a new one.
	 */
	private boolean isCancel = false;
	private static final String CHARSET_SPLIT = "#";
	private static final String CHAR_AND_STRING_SPLIT = "/";
	private static final int LINE_NUMBER_0 = 0;
	private static final int LINE_NUMBER_1 = 1;
	private static final int MIN_FLAG = 0;
	private static final int MAX_FLAG = 1;
	/**
	 * checkPINLength rejects any minimum below this.
	 */
	private static final int MIN_LENGTH = 4;
	/**
	 * Upper PIN length limit on every device type other than 1 and 4.
	 */
	private static final int MAX_LENGTH_W1 =13;
	/**
	 * Upper PIN length limit on device types 1 and 4.
	 */
	private static final int MAX_LENGTH_Q1 =14;
	
	/**
	 * Entries are separated by '#'. Each entry is a hex code, then '/', then one character.
	 * getCharSetInW1 parses them into a lookup table for device type 2.
	 */
	private static final String PINPAD_SHOW_CHARSETS_W1 = 
			"0x80/\u8bf7#0x81/\u8f93#0x82/\u5165#0x83/\u5bc6#0x84/\u7801#0x85/\u4f59#0x86/\u989d#0x87/\u5143#0x88/\u60a8#0x89/\u7684#0x8A/\u518d#"
			+ "0x8B/\u91d1#0x8C/\u94f6#0x8D/\u8054#0x8E/\u5e7f#0x8F/\u4e1c#0x90/\u6df1#0x91/\u5733#0x92/\u6b22#0x93/\u8fce#0x94/\u5149#"
			+ "0x95/\u4e34#0x96/\u5929#0x97/\u8679#0x98/\u5546#0x99/\u573a#0x9A/\u9633#0x9B/\u6c5f#0x9C/\u519c#0x9D/\u4fe1#0x9E/\u4e3b#0x9F/\u94a5#"
			+ "0xA0/\u53f7#0xA1/\u9519#0xA2/\u624b#0xA3/\u673a#0xA4/\u786e#0xA5/\u8ba4#0xA6/\u8d26#0xA7/\u5355#0xA8/\u5c0f#0xA9/\u7075#0xAA/\u901a#"
			+ "0xAB/\u56fa#0xAC/\u8bdd#0xAD/\u7535#0xAE/\u53ef#0xAF/\u7528#0xB0/\u6237#0xB1/\u603b#0xB2/\u79ef#0xB3/\u5206#0xB4/\u7eed#0xB5/\u8d39";

	/**
	 * The instance is created on the first call and stored in a static field, so later calls
	 * return the same object.
	 */
	public static PINPadDevice getInstance() {
		if (instance == null)
			instance = new PINPadDeviceImpl();
		return instance;
	}

	protected PINPadDeviceImpl() {
		Debug.debug("<<<<< PINPadDeviceImpl  PINPadDeviceImpl");
		
		// Maps hardware error codes 17 to 21 and 32 to 46 to readable messages. The codes are keys
		// in a SparseArray, so the gaps between them take no slots.
		ERROR_HARD_INFOS = new SparseArray< String >() {{ 
			put( 17, "access denied" );
			put( 18, "wrong command id" );
			put( 19, "wrong package length" );
			put( 20, "user cancel" );
			put( 21, "wrong length of field" );
			put( 32, "no key in this sector" );
			put( 33, "out of range of pin length" );
			put( 34, "failed in authentication" );
			put( 35, "wrong length of key" );
			put( 36, "wrong check value of session key" );
			put( 37, "failed in writing flash" );
			put( 38, "failed in reading flash" );
			put( 39, "no key in this field" );
			put( 40, "input is out legal range" );
			put( 41, "failed in checking integrity" );
			put( 42, "failed in encrypting using aes key text" );
			put( 43, "failed in decrypting using aes key" );
			put( 44, "break rules about data sensitivity" );
			put( 45, "failed in the process of calculating mac" );
			put( 46, "data length is not aligned" );
		}};
		Debug.debug(" PINPadDeviceImpl  PINPadDeviceImpl>>>>>");
	}

	@Override
	public void open() throws DeviceException {
		// Uses device ID 0.
		open(0);
	}

	@Override
	public synchronized void close() throws DeviceException {
		Debug.debug("<<<<<pinpad close");
		// Runs before the flags are cleared, so calling close on a device that is not open is
		// caught here.
		checkNotOpened();
		// A pending PIN wait is cancelled first. The flags are then cleared before the native
		// close, so the object counts as closed even if the native close fails and throws.
		if (isWaiting == true) {
			cancelRequest();
		}
		isOpened = false;
		isRun = false;
		isWaiting = false;
		int close = PINPadInterface.close();
		if (close < 0) {
			throwsExceptionByErrorResult(close);
		}
		Debug.debug("pinpad close>>>>>");
	}

	@Override
	public void cancelRequest() throws DeviceException {
		Debug.debug("<<<<<pinpad cancelRequest");
		checkNotOpened();
		checkNotRun();
		checkNotWaiting();
		// Only sets the flag; nothing here interrupts the native PIN entry. calculatePINBlockBody
		// reads the flag when the entry returns and replaces the outcome with code 2.
		isCancel = true;
		Debug.debug("pinpad cancelRequest>>>>>");
	}

	@Override
	public synchronized void open(int currentID) throws DeviceException {
		Debug.debug("<<<<<pinpad open:"+currentID);
		// checkDefaultID validates the requested ID before the native open is attempted.
		checkOpened();
		checkDefaultID(currentID);
		int open = PINPadInterface.open();
		if (open < 0) {
			throwsExceptionByErrorResult(open);
		} else {
			// State changes only after the native open succeeds, so a failed open leaves the
			// device closed and currentID unchanged.
			isOpened = true;
			isCancel = false;
			this.currentID = currentID;
		}
		Debug.debug("pinpad open>>>>>");
	}

	@Override
	public void showText(int i, String s) throws DeviceException {
		showText(i, s, false);
	}

	@Override
	public void showText(final int lineNumber, String lineContent,
			final boolean voicePrompt) throws DeviceException {
		Debug.debug("<<<<<pinpad showText");
		checkNotOpened();
		checkPending();
		if (lineNumber != LINE_NUMBER_0
				&& lineNumber != LINE_NUMBER_1) {
			throw new DeviceException(-7);
		}
		// A null lineContent converts to null; clearText relies on this to blank a line.
		byte[] showTextData = convert2ByteArray(lineContent);
		int showText = PINPadInterface.showText(lineNumber, showTextData,
				getArryLength(showTextData), voicePrompt ? 1 : 0);
		if (showText < 0) {
			throwsExceptionByErrorResult(showText);
		}
		Debug.debug("pinpad showText>>>>>");
	}

	@Override
	public void clearText() throws DeviceException {
		Debug.debug("<<<<<pinpad clearText");
		// Both lines are blanked with null text, each through the full checks in showText.
		showText(LINE_NUMBER_0, null);
		showText(LINE_NUMBER_1, null);
		Debug.debug("pinpad clearText>>>>>");
	}

	@Override
	public void setPINLength(int minLength, int maxLength)
			throws DeviceException {
		Debug.debug("<<<<<pinpad setPINLength");
		checkNotOpened();
		checkPending();
		// Validated before either value is sent. The minimum goes out with flag 0, then the
		// maximum with flag 1, so if the second call fails the new minimum is already applied.
		checkPINLength(minLength,maxLength);
		this.setPinLength(minLength, MIN_FLAG);
		this.setPinLength(maxLength, MAX_FLAG);
		Debug.debug("pinpad setPINLength>>>>>");
	}

	@Override
	public String getSN() throws DeviceException {
		Debug.debug("<<<<<pinpad getSN");
		checkNotOpened();
		checkPending();
		// The native call fills this buffer and returns how many bytes it wrote. Only that many
		// bytes are kept, and they are decoded with the platform default charset.
		byte[] sn = new byte[128];
		int getSerialNo = PINPadInterface.getSerialNo(sn);
		if (getSerialNo < 0) {
			throwsExceptionByErrorResult(getSerialNo);
		}
		sn = ByteConvert2.subByteArray(sn, getSerialNo);
		String getSN = new String(sn);
		Debug.debug("pinpad getSN>>>>>:" + getSN);
		return getSN;
	}
	
	@Override
	public byte[] getRandom(int nLength) throws DeviceException {
		// Always fails with code -2; no random bytes are returned.
		throw new DeviceException(-2);
	}


	@Override
	public void updateUserKey(int masterKeyID, int userKeyID, byte[] encryText,
			int checkType, byte[] checkValue) throws DeviceException {

		checkNotOpened();
		checkPending();
		checkIntLess0(masterKeyID);
		checkIntLess0(userKeyID);
		checkNull(encryText);
		checkCheckType(checkType);
		// checkType 0 hands off to the three-argument overload, which repeats the open, pending
		// and argument checks. checkType 1 requires checkValue and sends it along with the key.
		if (checkType == 0) {
			updateUserKey(masterKeyID, userKeyID, encryText);
			return;
		}
		checkNull(checkValue);
		int updateUserKey = PINPadInterface.updateUserKeyWithCheck(masterKeyID,
				userKeyID, encryText, encryText.length, checkType, checkValue,
				checkValue.length);
		if (updateUserKey < 0) {
			throwsExceptionByErrorResult(updateUserKey);
		}
	}

	@Override
	public void updateUserKey(int masterKeyID, int userKeyID, byte[] encryText)
			throws DeviceException {

		checkNotOpened();
		checkPending();
		checkIntLess0(masterKeyID);
		checkIntLess0(userKeyID);
		checkNull(encryText);
		int updateUserKey = PINPadInterface.updateUserKey(masterKeyID,
				userKeyID, encryText, encryText.length);
		if (updateUserKey < 0) {
			throwsExceptionByErrorResult(updateUserKey);
		}
	}

	@Override
	public byte[] encryptData(KeyInfo keyInfo, byte[] inData)
			throws DeviceException {
		checkNotOpened();
		checkPending();
		checkKeyInfo(keyInfo);
		checkEncrptData(inData);
		// The key named by keyInfo is selected on the device before the data is sent, so the
		// encrypt call uses that key.
		selectUserKey(keyInfo);
		// Output buffer of 255 bytes. The non-negative return value is the ciphertext length, and
		// it is used to cut the buffer down to size.
		byte[] outData = new byte[255];

		int eret = PINPadInterface.encrypt(inData, inData.length, outData);

		if (eret < 0) {
			throwsExceptionByErrorResult(eret);
		}
		return ByteConvert2.subByteArray(outData, eret);
	}

	@Override
	public byte[] calculateMac(KeyInfo keyInfo, int nMACFlag, byte[] inData)
			throws DeviceException {
		checkNotOpened();
		checkPending();
		checkKeyInfo(keyInfo);
		Log.e("DEBUG", "calculateMac nMACFlag = " + nMACFlag);
		// Maps the caller's flag to the native algorithm number: 2 becomes 0, 3 stays 3, 1 stays
		// 1, and 919 becomes 2. Any other flag fails with -7 before the key is selected.
		int algorithm = checkAndConvertMacFlag(nMACFlag);
		Log.e("DEBUG", "calculateMac algorithm = " + algorithm);
		checkNull(inData);
		selectUserKey(keyInfo);
		// Output buffer of 32 bytes, trimmed to the returned MAC length.
		byte[] outData = new byte[32];
		int eRet = PINPadInterface.calculateMac(inData, inData.length,
				algorithm, outData);
		if (eRet < 0) {
			throwsExceptionByErrorResult(eRet);
		}
		return ByteConvert2.subByteArray(outData, eRet);
	}

	@Override
	public synchronized void listenForPinBlock(KeyInfo keyInfo, String pan,
			boolean voicePrompt, OperationListener listener, int timeout)
			throws DeviceException {
		checkNotOpened();
		checkPending();
		checkKeyInfo(keyInfo);
		checkNull(pan);
		checkNull(listener);
		// Timeout is checked and converted before any state changes. If it is rejected, isRun and
		// isWaiting stay false.
		int realTimeOut = checkAndTransferTimeout(timeout);
		// Both flags are set while the lock is still held and before the worker starts, so a
		// second request is caught by checkPending.
		isRun = true;
		isWaiting = true;
		ListenForPINBlockThread t = new ListenForPINBlockThread(keyInfo, pan,
				voicePrompt, listener, realTimeOut);
		t.start();
	}

	/**
	 * Runs PIN entry off the caller's thread. It then passes the shared operationResult to
	 * handleResult together with the caller's listener.
	 */
	private class ListenForPINBlockThread extends Thread {
		KeyInfo keyInfo;
		String pan;
		boolean voicePrompt;
		OperationListener listener;
		int timeout;

		public ListenForPINBlockThread(KeyInfo keyInfo, String pan,
				boolean voicePrompt, OperationListener listener, int timeout) {
			this.keyInfo = keyInfo;
			this.pan = pan;
			this.voicePrompt = voicePrompt;
			this.listener = listener;
			this.timeout = timeout;
		}

		public void run() {
			// Does not throw; every DeviceException is turned into a result code inside
			// calculatePINBlockBody.
			calculatePINBlockBody(keyInfo, pan, voicePrompt, timeout);
			handleResult(listener, operationResult);
		}
	}

	@Override
	public PINPadOperationResult waitForPinBlock(KeyInfo keyInfo, String pan,
			boolean voicePrompt, int timeout) throws DeviceException {
		int realTimeOut;
		// Only the checks and the setting of the flags are synchronized. PIN entry runs after the
		// lock is released, so other synchronized methods such as close are not blocked while a
		// PIN is typed.
		synchronized (this) {
			checkNotOpened();
			checkPending();
			checkKeyInfo(keyInfo);
			checkNull(pan);
			realTimeOut = checkAndTransferTimeout(timeout);
			isRun = true;
			isWaiting = true;
		}
		calculatePINBlockBody(keyInfo, pan, voicePrompt, realTimeOut);
		// The flags are cleared only after entry returns. Failures and cancels end up in
		// operationResult rather than being thrown, so this line is reached in every case.
		isWaiting = false;
		isRun = false;
		return operationResult;
	}

	protected void selectUserKey(KeyInfo keyInfo) throws DeviceException {
		// KeyInfo algorithm 4 becomes 0, 5 becomes 1 and 8 becomes 2; anything else fails with -7.
		// keyInfo must not be null, because its fields are read directly.
		int algorithm = checkAndConvertSelectKeyAlgorithm(keyInfo.algorithm);
		int selectKey = 0;
		// For key types 1 and 5 the native call gets keyID in the second argument and 0 in the
		// third, and masterKeyID is not used. For other types it gets masterKeyID and then keyID.
		// For example, type 2 with masterKeyID 3 and keyID 1 selects (2, 3, 1, algorithm).
		if (keyInfo.keyType == 5 || keyInfo.keyType==1) {
			selectKey = PINPadInterface.selectKey(keyInfo.keyType,
					keyInfo.keyID, 0, algorithm);
		} else {
			selectKey = PINPadInterface.selectKey(keyInfo.keyType,
					keyInfo.masterKeyID, keyInfo.keyID, algorithm);
		}
		if (selectKey < 0) {
			throwsExceptionByErrorResult(selectKey);
		}
	}

	public void checkKeyInfo(KeyInfo keyInfo) throws DeviceException {
		checkNull(keyInfo);
		// Only key types 1 to 5 are accepted; anything else fails with -7.
		if (keyInfo.keyType != 4
				&& keyInfo.keyType != 2
				&& keyInfo.keyType != 3
				&& keyInfo.keyType != 1
				&& keyInfo.keyType != 5) {
			throw new DeviceException(-7);
		}
		checkIntLess0(keyInfo.masterKeyID);
		// The allowed keyID range depends on keyType; see checkUserKeyID.
		checkUserKeyID(keyInfo.keyType, keyInfo.keyID);
		checkIntLess0(keyInfo.algorithm);
		// Only algorithm values 4, 5 and 8 pass; these are the values
		// checkAndConvertSelectKeyAlgorithm can map.
		if (keyInfo.algorithm != 4
				&& keyInfo.algorithm != 5
				&& keyInfo.algorithm != 8) {
			throw new DeviceException(-7);
		}
	}

	public void checkEncrptData( byte[] inData ) throws DeviceException{
		checkNull(inData);
		// On device type 2 the input must be exactly 8 bytes. For example, 16 bytes fails with -7
		// there, while other device types only require the data to be non-null.
		if( getDeviceType() == 2 && inData.length != 8) {
			throw new DeviceException(-7);
		}
	}

	private void calculatePINBlockBody(KeyInfo keyInfo, String pan,
			boolean voicePrompt, int nTimeout) {
		// A new result object is made for every entry, so nothing from an earlier entry carries
		// over.
		operationResult = new PINPadOperationResultImpl();
		try {
			checkTimeoutBefore(nTimeout);
			selectUserKey(keyInfo);
			int prompt = voicePrompt ? 1 : 0;
			// Runs after the key is selected and just before the native PIN call. Any
			// DeviceException from here or earlier is mapped to a result code by the catch below.
			checkNotWaiting();
			byte[] pinBlock = inputPIN(pan, nTimeout, prompt);
			// Result code 1 together with the block marks success; failures never set a block.
			operationResult.setResultCode(1);
			operationResult.setPINBlock(pinBlock);
		} catch (DeviceException exception) {
			exception.printStackTrace();
			// For example, a hardware code that maps to -1 becomes DeviceException(-9) in
			// dealWithFailedResultBothSoftAndHardERROR, and that becomes result code 2 here.
			dealWithDeviceException(exception);
		}
		// Checked after the outcome is set, so a cancel overrides even a successful entry with
		// code 2 and no PIN block. isCancel is cleared once it has been applied, so it affects
		// only this PIN result.
		if (isCancel) {
			isCancel = false;
			operationResult.setResultCode(2);
			operationResult.setPINBlock(null);
		}
	}

	private byte[] inputPIN(String pan, int nTimeout, int nVoicePrompt)
			throws DeviceException {
		// PIN block output buffer of 32 bytes. The PAN is sent as its default-charset bytes, with
		// their count.
		byte[] pinBlock = new byte[32];
		byte[] panByte = pan.getBytes();
		int iret = PINPadInterface.calculatePINBlock(panByte, panByte.length,
				pinBlock, nTimeout, nVoicePrompt);
		if (iret < 0) {
			// This always throws, so the trimming below runs only for a non-negative length.
			dealWithFailedResultBothSoftAndHardERROR(iret);
		}
		return ByteConvert2.subByteArray(pinBlock, iret);
	}

	private void setPinLength(int length, int i) throws DeviceException {
		// The second argument is MIN_FLAG or MAX_FLAG and says which bound the length sets.
		int setPinLength = PINPadInterface.setPinLength(length, i);
		if (setPinLength < 0) {
			throwsExceptionByErrorResult(setPinLength);
		}
	}

	private void checkPINLength(int minLength, int maxLength) throws DeviceException{
		int pINLengthMax = MAX_LENGTH_Q1;
		// For example, (4, 14) passes on device type 1 or 4 but fails with -7 on type 2, where the
		// limit is 13. (3, 6) fails because the minimum is below 4, and (8, 6) fails because the
		// minimum is above the maximum.
		if( getDeviceType() != 1 &&  getDeviceType() != 4 ){
			pINLengthMax = MAX_LENGTH_W1;
		}	
		if(minLength < MIN_LENGTH || minLength > maxLength ||  maxLength > pINLengthMax) {
			throw new DeviceException(-7);
		}
	}

	private int checkAndConvertMacFlag(int nMACFlag) throws DeviceException {
		if (nMACFlag == 2) {
			return 0;
		} else if (nMACFlag == 3) {
			return 3;
		} else if (nMACFlag == 1) {
			return 1;
		} else if (nMACFlag == 919) {
			return 2;
		} else {
			throw new DeviceException(-7);
		}
	}

	private int checkAndConvertSelectKeyAlgorithm(int algorithm) throws DeviceException {
		if (algorithm == 4) {
			return 0;
		} else if (algorithm == 5) {
			return 1;
		}  else if(algorithm == 8) {
			return 2;
		}else{
			throw new DeviceException(-7);
		}
	}

	private void dealWithDeviceException(DeviceException e) {
		// DeviceException codes become PIN result codes: -9 becomes 2, the same code a cancel
		// gives; -8 becomes -4; -5 becomes -2; any other code becomes -3.
		switch (e.getCode()) {
		case -9:
			operationResult.setResultCode(2);
			break;
		case -8:
			operationResult.setResultCode(-4);
			break;
		case -5:
			operationResult.setResultCode(-2);
			break;
		default:
			operationResult.setResultCode(-3);
			break;
		}
	}

	private void dealWithFailedResultBothSoftAndHardERROR(int ret)
			throws DeviceException {
		// The software mapping is tried first. -13 becomes code -5, and -110 or -202 become -8.
		// Only when neither matches is the hardware mapping checked, where -1 becomes -9. Anything
		// else becomes an exception that carries only a message with the raw code.
		int softcode = ErrorCode.transfer2SoftWareErrorCode(ret);
		if (softcode == -13) {
			throw new DeviceException(-5);
		} else if (softcode == -110
				|| softcode == -202) {
			throw new DeviceException(-8);
		} else if (ErrorCode.transfer2HardWareErrorCode(ret) == -1) {
			throw new DeviceException( -9 );
		} else {
			throw new DeviceException("Operation error! Error code = " + ret );
		}
	}

	private Map< String, Byte > getCharSetInW1() {
		// The table is rebuilt on each call. The key is the text after '/', and the value is the
		// hex code narrowed to a byte, so "0x80" decodes to 128 and is stored as the byte -128.
		Map< String, Byte > charset = new HashMap< String, Byte >();
		String[] split = PINPAD_SHOW_CHARSETS_W1.split(CHARSET_SPLIT);
		for (String string : split) {
			String[] splitStr = string.split(CHAR_AND_STRING_SPLIT);
			charset.put(splitStr[1], (byte) ((int) Integer.decode(splitStr[0])));
		}
		return charset;
	}

	private boolean isChineseChar(String word) {
		String reg = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(word);
		if (m.find()) {
			return true;
		}
		return false;
	}

	/* On W1, Chinese characters are mapped to the device's own single-byte codes. */
	private byte[] convert2ByteArray(String showText) {
		// Null text stays null. On device type 2 each character becomes exactly one byte, so the
		// array is as long as the string. Other device types are handled by string2ByteArray.
		if (showText != null) {
			byte[] showTextData = new byte[showText.length()];
			if (this.getDeviceType() == 2) {
				Map< String, Byte > charSetInW1 = getCharSetInW1();
				for (int i = 0; i < showText.length(); i++) {
					// A character is mapped only when it is in the range and also in the table;
					// both tests must pass.
					if (isChineseChar(String.valueOf(showText.charAt(i))) && charSetInW1.containsKey(String.valueOf(showText.charAt(i)))) {
						showTextData[i] = charSetInW1.get(String.valueOf(showText.charAt(i)));
					} else {
						// Characters outside that range, or missing from the table, keep only their
						// low 8 bits. For example, 'A' (0x41) becomes 0x41.
						showTextData[i] = (byte) showText.charAt(i);
					}
				}
				return showTextData;
			} else {
				return string2ByteArray(showText);
			}
		}
		return null;
	}

	@Override
	public void updateMasterKey(int masterKeyID, byte[] key0, byte[] key1)
			throws DeviceException {
		checkNotOpened();
		checkPending();
		checkIntLess0(masterKeyID);
		checkNull(key0);
		checkNull(key1);
		// Both halves are non-null and pass checkMasterKeyLength before anything reaches the
		// device.
		checkMasterKeyLength(key0);
		checkMasterKeyLength(key1);
		int updateUserKey = PINPadInterface.updateMasterKey(masterKeyID, key0,
				key0.length, key1, key1.length);
		if (updateUserKey < 0) {
			throwsExceptionByErrorResult(updateUserKey);
		}
	}

	private void checkUserKeyID(int userKeyType, int userKeyID)
			throws DeviceException {
		if (userKeyType == 1
				|| userKeyType == 5) {
			// Key types 1 and 5 allow IDs 0 to 49. Other types allow 0, 1 or 2, and on an external
			// terminal ID 2 is refused with -2 instead of -7.
			if (userKeyID < 0 || userKeyID > 49) {
				throw new DeviceException(-7);
			}
		} else {
			if (userKeyID != 0
					&& userKeyID != 1
					&& userKeyID != 2) {
				throw new DeviceException(-7);
			}
			
			if( isExternal() ) {
				if (userKeyID != 0
						&& userKeyID != 1 ) {
					throw new DeviceException(-2);
				}
			} 
			
		}
	}
	
	private boolean isExternal(){
		// Terminal types 3 and 0 count as external.
		return TerminalHelper.getTerminalType() == 3 
				|| TerminalHelper.getTerminalType() == 0;
	}

	protected void checkCheckType(int checkType) throws DeviceException {
		// Only 0 and 1 are accepted.
		if (checkType != 0
				&& checkType != 1) {
			throw new DeviceException(-7);
		}
	}

	@Override
	public void updateMasterKeyWithCheck(int masterKeyID, byte[] key,
			byte[] checkValue, int algorithm) throws DeviceException {
		Debug.debug("<<<<<pinpad updateMasterKeyWithCheck");
		checkNotOpened();
		checkPending();
		checkIntLess0(masterKeyID);
		checkNull(key);
		checkNull(checkValue);
		// The algorithm value goes straight to the native call without a local range check.
		int updateMasterKeyWithCheckDatas = PINPadInterface.updateCipherMasterKeyE(
				masterKeyID, key, key.length, checkValue, checkValue.length,algorithm);
		if (updateMasterKeyWithCheckDatas < 0) {
			throwsExceptionByErrorResult(updateMasterKeyWithCheckDatas);
		}
		Debug.debug("pinpad updateMasterKeyWithCheck>>>>>");
	}

	@Override
	public void updateUserKeyWithCheck(int masterKeyID, int userKeyID,
			byte[] encryText, int checkType, byte[] checkValue, int algorithm)
			throws DeviceException {
		Debug.debug("<<<<<pinpad updateUserKeyWithCheck");
		checkNotOpened();
		checkPending();
		checkIntLess0(masterKeyID);
		checkIntLess0(userKeyID);
		checkNull(encryText);
		// Here checkType only has to be non-negative; unlike the other updateUserKey overloads it
		// is not limited to 0 or 1.
		checkIntLess0(checkType);
		checkNull(checkValue);
		int updateUserKey = PINPadInterface.updateUserKeyWithCheckE(masterKeyID,
				userKeyID, encryText, encryText.length, checkType, checkValue,
				checkValue.length,algorithm);
		if (updateUserKey < 0) {
			throwsExceptionByErrorResult(updateUserKey);
		}
		Debug.debug("pinpad updateUserKeyWithCheck>>>>>");
	}

	@Override
	public byte[] encryptData(KeyInfo keyInfo, byte[] inData, int mode,byte[] IV, int IVlen) throws DeviceException {
		Debug.debug("<<<<<pinpad encryptData");
		checkNotOpened();
		checkPending();
		checkKeyInfo(keyInfo);
		checkEncrptData(inData);
		// Mode must be 0 to 3. The IV must be non-null and IVlen non-negative; IVlen is sent as
		// given, not taken from IV.length.
		checkMode(mode);
		checkNull(IV);
		checkIntLess0(IVlen);
		selectUserKey(keyInfo);
		byte[] outData = new byte[255];
		// Unlike the other encryptData overload, this call does not pass an input length.
		int eret = PINPadInterface.encryptWithMode(inData, outData, mode, IV, IVlen);
		if (eret < 0) {
			throwsExceptionByErrorResult(eret);
		}
		Debug.debug("pinpad encryptData>>>>>");
		return ByteConvert2.subByteArray(outData, eret);
	}

	private void checkMode(int mode) throws DeviceException {
		if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
			throw new DeviceException(-7);
		}
	}

	@Override
	public void updateUserKey(int masterKeyID, int userKeyID, byte[] encryText,
			int checkType, byte[] checkValue, KeyInfo keyInfo)
			throws DeviceException {
		Debug.debug("<<<<<pinpad updateUserKey keyInfo");
		checkNotOpened();
		checkPending();
		checkIntLess0(masterKeyID);
		checkIntLess0(userKeyID);
		checkNull(encryText);
		checkCheckType(checkType);
		if (checkType == 0) {
			// The key in keyInfo is selected before loading. keyInfo is not checked by
			// checkKeyInfo here, so it must be non-null and carry values selectUserKey accepts.
			selectUserKey(keyInfo);
			updateUserKey(masterKeyID,userKeyID, encryText);
		} else {
			checkNull(checkValue);
			selectUserKey(keyInfo);
			int updateUserKey = PINPadInterface.updateUserKeyWithCheck(
					masterKeyID, userKeyID, encryText, encryText.length,
					checkType, checkValue, checkValue.length);
			if (updateUserKey < 0) {
				throwsExceptionByErrorResult(updateUserKey);
			}
		}
		Debug.debug("pinpad updateUserKey keyInfo>>>>>");
	}

	@Override
	public int updateUserKeyWithTR31Format(int masterKeyID, int userKeyID,
			byte[] tR31DataBlock) throws DeviceException {
		Debug.debug("<<<<<pinpad updateUserKeyWithTR31Format");
		checkNotOpened();
		checkPending();
		checkIntLess0(masterKeyID);
		checkIntLess0(userKeyID);
		Log.e("DEBUG", "updateUserKeyWithTR31Format masterKeyID = "
				+ masterKeyID + ", userKeyID" + userKeyID);
		// tR31DataBlock is read for its length, so it must be non-null. A non-negative native
		// result is returned to the caller unchanged.
		int updateUserKeyWithTR31Format = PINPadInterface
				.updateUserKeyWithTR31Format(masterKeyID, userKeyID,
						tR31DataBlock, tR31DataBlock.length);
		Debug.debug("pinpad updateUserKeyWithTR31Format,result="
				+ updateUserKeyWithTR31Format + ">>>>>");
		if (updateUserKeyWithTR31Format < 0) {
			throwsExceptionByErrorResult(updateUserKeyWithTR31Format);
		}
		return updateUserKeyWithTR31Format;
	}

	@Override
	public byte[] getMasterKeyCheckValue(int algorithm, int masterKeyID)
			throws DeviceException {
		Debug.debug("<<<<<pinpad getMasterKeyCheckValue");
		checkNotOpened();
		checkPending();
		checkIntLess0(algorithm);
		checkIntLess0(masterKeyID);
		// The whole 8-byte buffer is returned whatever non-negative count the native call gives
		// back.
		byte[] checkValue = new byte[8];
		int getMKCheckValue = PINPadInterface.getMKCheckValue(algorithm, masterKeyID,
				checkValue, checkValue.length);
		if (getMKCheckValue < 0) {
			throwsExceptionByErrorResult(getMKCheckValue);
		}
		Debug.debug("pinpad getMasterKeyCheckValue>>>>>");
		return checkValue;
	}

	@Override
	public byte[] getSessionKeyCheckValue(int algorithm, int masterKeyID, int userKeyID)
			throws DeviceException {
		Debug.debug("<<<<<pinpad getSessionKeyCheckValue");
		checkNotOpened();
		checkPending();
		checkIntLess0(algorithm);
		checkIntLess0(masterKeyID);
		checkIntLess0(userKeyID);
		// Same 8-byte, untrimmed output as getMasterKeyCheckValue.
		byte[] checkValue = new byte[8];
		int getSKCheckValue = PINPadInterface.getSKCheckValue(algorithm,
				masterKeyID, userKeyID, checkValue, checkValue.length );
		if (getSKCheckValue < 0) {
			throwsExceptionByErrorResult(getSKCheckValue);
		}
		Debug.debug("pinpad getSessionKeyCheckValue>>>>>");
		return checkValue;
	}

	@Override
	public boolean verifyResponseMac(KeyInfo keyInfo, byte[] inData,
			int nMACFlag, byte[] macResponse, int n) throws DeviceException {
		Debug.debug("<<<<<pinpad verifyResponseMac");
		checkNotOpened();
		checkPending();
		checkKeyInfo(keyInfo);
		Log.e("DEBUG", "verifyResponseMac nMACFlag = " + nMACFlag);
		// Uses the same flag mapping as calculateMac; for example, 919 is sent to the device as
		// algorithm 2.
		int algorithm = checkAndConvertMacFlag(nMACFlag);
		Log.e("DEBUG", "verifyResponseMac algorithm = " + algorithm);
		checkNull(inData);
		checkNull(macResponse);
		selectUserKey(keyInfo);
		int verifyResponseMac = PINPadInterface.verifyResponseMac(inData,
				inData.length, algorithm, macResponse, macResponse.length,n);
		Debug.debug("pinpad verifyResponseMac,result=" + verifyResponseMac
				+ ">>>>>");
		if (verifyResponseMac < 0) {
			throwsExceptionByErrorResult(verifyResponseMac);
		}
		// Only a native result of exactly 1 means the MAC matched; 0 or any other non-negative
		// value gives false.
		return verifyResponseMac == 1 ? true : false;
	}

	@Override
	public boolean setGUIConfiguration(int nFlag, byte[] lPinPadcfgParam)
			throws DeviceException {
		Debug.debug("<<<<<pinpad setGUIConfiguration");
		checkNotOpened();
		checkPending();
		checkIntLess0(nFlag);
		checkNull(lPinPadcfgParam);
		Log.e("DEBUG", "setGUIConfiguration nFlag = " + nFlag);
		int setGUIConfiguration = PINPadInterface.setGUIConfiguration(nFlag,
				lPinPadcfgParam, lPinPadcfgParam.length);
		Debug.debug("pinpad setGUIConfiguration,result=" + setGUIConfiguration
				+ ">>>>>");
		// Negative results throw, so whenever this method returns, the value is true.
		if (setGUIConfiguration < 0)
			throwsExceptionByErrorResult(setGUIConfiguration);
		return setGUIConfiguration >= 0;
	}

	@Override
	public int getMkStatus(int mkId) throws DeviceException {
		Debug.debug("<<<<<pinpad getMkStatus");
		checkNotOpened();
		checkPending();
		checkIntLess0(mkId);
		Log.e("DEBUG", "getMkStatus mkId = " + mkId);
		// A non-negative native status is returned to the caller unchanged.
		int getMkStatus = PINPadInterface.getMkStatus(mkId);
		Debug.debug("pinpad getMkStatus,result=" + getMkStatus + ">>>>>");
		if (getMkStatus < 0)
			throwsExceptionByErrorResult(getMkStatus);
		return getMkStatus;
	}

	@Override
	public int getSkStatus(int mkId, int skId) throws DeviceException {
		Debug.debug("<<<<<pinpad getMkStatus");
		checkNotOpened();
		checkPending();
		checkIntLess0(mkId);
		checkIntLess0(skId);
		Log.e("DEBUG", "getSkStatus mkId = " + mkId + "skID = " + skId);
		int getSkStatus = PINPadInterface.getSkStatus(mkId, skId);
		Debug.debug("pinpad getSkStatus,result=" + getSkStatus + ">>>>>");
		if (getSkStatus < 0)
			throwsExceptionByErrorResult(getSkStatus);
		return getSkStatus;
	}

	@Override
	public int getDukptStatus(int dukptId, byte[] newKsn) throws DeviceException {
		Debug.debug("<<<<<pinpad getDukptStatus");
		checkNotOpened();
		checkPending();
		checkIntLess0(dukptId);
		checkNull(newKsn);
		Debug.debug("pinpad getDukptStatus dukptID = " + dukptId);
		// newKsn is passed to the native call as a buffer, and the non-negative status is returned
		// unchanged.
		int getDukptStatus = PINPadInterface.getDukptStatus(dukptId, newKsn);
		Debug.debug("pinpad getDukptStatus,result=" + getDukptStatus + ">>>>>");
		if (getDukptStatus < 0)
			throwsExceptionByErrorResult(getDukptStatus);
		return getDukptStatus;
	}

	@Override
	public boolean setGUIConfiguration(String key, String value)
			throws DeviceException {
		boolean flag = false;
		Debug.debug("<<<<<pinpad setGUIConfiguration key= " + key + ", value="+value);
		Context context = POSTerminalImpl.getAndoridContext();
		Intent intent = new Intent();
		// Does not touch the native pad. It sends a broadcast to a fixed receiver component and
		// waits for the answer in a system property.
		ComponentName cn = new ComponentName("com.wizarpos.pinpadui",
				"com.wizarpos.pinpadui.receiver.PINPadStatusReceiver");
		intent.setComponent(cn);
		intent.setAction("android.intent.action.PINPAD_STATUS_CHANGED");
		// A "sound" key, in any letter case, is sent as a boolean: "true" in any case gives true,
		// and any other text gives false. Every other key is sent as a string.
		if (key.equalsIgnoreCase("sound")) {
			intent.putExtra(key, Boolean.parseBoolean(value));
		} else {
			intent.putExtra(key, value);
		}
		// The random token tags this request. Only a property value whose first field equals the
		// token is treated as the answer.
		int token = Math.abs(new Random().nextInt());
		String pkgName = context.getPackageName();
		intent.putExtra("token", token);
		intent.putExtra("cmd", "config");
		intent.putExtra("package", pkgName);

		Debug.debug("pinpad setGUIConfiguration,token=" + token + ",package="+ pkgName);
		context.sendBroadcast(intent);
		
		long begin  = System.currentTimeMillis();
		// The result only counts if it is confirmed in the last poll before timing out.
		while (true) {
			flag = false;
			if ((System.currentTimeMillis() - begin) >= 500) {
				break;
			}
			SystemClock.sleep(50);
			// The value is "token,status", with "1,-2" when the property is unset. For example,
			// with token 12345, "12345,0" ends the loop with true, and "12345,-2" throws -2. If
			// "12345,-1" is still there when 500 ms have passed, the method returns false.
			String resStr = SystemProperties.get("wp.pinpad.ui.config.result", "1,-2");
			String[] tmp = resStr.split(",");
			if (tmp[0].equals("" + token)) {
				flag = true;
				if (tmp[1].equals("0")) {
					break;
				} else if (tmp[1].equals("-1")) {
					Debug.debug("pinpad setGUIConfiguration setting ing...");
				} else if (tmp[1].equals("-2")) {
					throw new DeviceException(-2, "The version is too low and does not implement this feature");
				}
			}

		}
		Debug.debug("pinpad setGUIConfiguration :" + flag + ">>>>>");
		return flag;
	}

	@Override
	public boolean setAllowByPass(boolean allow) throws DeviceException {
		Debug.debug("<<<<<pinpad setAllowByPass");
		checkNotOpened();
		checkPending();
		// The boolean is the only value checked here; it is sent to the device as 1 or 0.
		checkNull(allow);
		Debug.debug("setAllowByPass allow = " + allow);
		int setAllowByPass = PINPadInterface.setAllowBypassPinFlag(allow ? 1 : 0);
		// As in the other boolean setters, a negative result throws, so a normal return is always
		// true.
		if (setAllowByPass < 0)
			throwsExceptionByErrorResult(setAllowByPass);
		Debug.debug("pinpad setAllowByPass,result=" + setAllowByPass + ">>>>>");
		return setAllowByPass >= 0;
	}

	@Override
	public boolean setupCallbackHandler(PinPadCallbackHandler pinPadCallback)
			throws DeviceException {
		Debug.debug("<<<<<pinpad setupCallbackHandler");
		checkNotOpened();
		checkPending();
		checkNull(pinPadCallback);
		Debug.debug("setupCallbackHandler handler = " + pinPadCallback);
		// The handler is registered with the native layer; a failure comes back as a negative
		// result and is thrown.
		int setupCallbackHandler = PINPadInterface.setupCallbackHandler(pinPadCallback);
		if (setupCallbackHandler < 0)
			throwsExceptionByErrorResult(setupCallbackHandler);
		Debug.debug("pinpad setupCallbackHandler,result=" + setupCallbackHandler + ">>>>>");
		return setupCallbackHandler >= 0;
	}

	@Override
	public void listenForOfflinePin(boolean voicePrompt, OperationListener listener,
			int timeout) throws DeviceException {
		
	}

	@Override
	public PINPadOperationResult waitForOfflinePin(boolean voicePrompt, int nTimeout)
			throws DeviceException {
		return null;
	}
}

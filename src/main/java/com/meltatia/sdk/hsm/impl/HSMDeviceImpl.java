/*
 * Exposes a native hardware security module through a single shared device object that handles
 * randomness, key pairs, certificates, CSRs, RSA encryption and keyed encryption. Callers open the
 * device with open or open(int), and each later operation first calls checkNotOpened, while open
 * and close set the isOpened flag inherited from AbstractDevice. Most methods check their
 * arguments with ParameterUtils, call HSMInterface, and turn negative native results into
 * DeviceException. Variable-length outputs are read into fixed buffers and trimmed to the length
 * the native call returns. getEncryptedUniqueCode looks up a key index through a content provider,
 * folds the input with XOR, and runs two keyEncrypt passes through calculateSM4.
 */
package com.meltatia.sdk.hsm.impl;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.meltatia.DeviceException;
import com.meltatia.hsm.HSMDevice;
import com.meltatia.jniinterface.HSMInterface;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.impl.POSTerminalImpl;
import com.meltatia.sdk.util.ByteConvertStringUtil;
import com.meltatia.sdk.util.Debug;
import com.meltatia.sdk.util.ErrorCode;
import com.meltatia.sdk.util.SystemUtil;
import com.unionpay.cloudpos.hsm.HSMDeviceForUnionpay;

import javax.security.auth.x500.X500Principal;

public class HSMDeviceImpl extends AbstractDevice implements HSMDeviceForUnionpay {
	
	public static final String APP_TAG = "HSMDeviceImpl";

	private static final String TAG = HSMDeviceImpl.class.getSimpleName();
	
	/**
	 * Shared instance, created on the first getInstance call and returned by every later call.
	 */
	private static HSMDevice instance = null;

	/**
	 * Protected so that outside code gets the object through getInstance, or through a subclass.
	 */
	protected HSMDeviceImpl() {

	}

	public static HSMDevice getInstance() {
		if (instance == null) {
			instance = new HSMDeviceImpl();
		}
		return instance;
	}
	
	@Override
    public void open() throws DeviceException {
        // Opens with ID 0, so checkDefaultID and the stored currentID both get 0.
        open(0);
    }
	
	@Override
    public synchronized void close() throws DeviceException {
		Debug.debug("<<<<<hsm close");
    	checkNotOpened();
    	int result = HSMInterface.close();
    	// The flag is cleared before the result is checked, so a failed native close still leaves
    	// the object marked closed and lets it be opened again.
    	isOpened = false;
        Log.d(APP_TAG, "invoke close method , result = " + result);
        if (result < 0) {
			throwsExceptionByErrorResult(result);
        }
        Debug.debug("hsm close>>>>>");
    }

	@Override
	public void cancelRequest() throws DeviceException {
		checkNotOpened();
		// Always throws code -4 once the open check passes; nothing is sent to the native layer.
		throw new DeviceException(-4);
	}
	
	@Override
    public void open(int currentID) throws DeviceException {
		Debug.debug("<<<<<hsm open");
		// The open check runs before the native open, and currentID is stored only after a
		// non-negative result, so a failed open leaves the state unchanged.
		checkOpened();
		checkDefaultID(currentID);
    	int result = HSMInterface.open();
        Log.d(APP_TAG, "invoke open method , result = " + result);
        if (result < 0) {
        	// A native failure is first translated to a software code. -13, or -200 on models
        	// where isModelWizarpos is true, becomes DeviceException(-5). Any other negative
        	// result is thrown with the raw native code in the message.
        	int softwareCode = ErrorCode.transfer2SoftWareErrorCode(result);
            boolean logo = SystemUtil.isModelWizarpos();
			if (softwareCode == -13 
					|| (logo && softwareCode == -200)) {
            	throw new DeviceException(-5);
			}else {
            	throw new DeviceException("open error! Error code = " + result);
            }
        }
        isOpened = true;
		this.currentID = currentID;
        Debug.debug("hsm open>>>>>");
	}

	@Override
	public boolean isTampered() throws DeviceException {
		Debug.debug("<<<<<hsm isTampered");
		checkNotOpened();
		int result = HSMInterface.isTampered();
        Log.d(APP_TAG, "invoke isTampered method , result = " + result);
        String model = SystemUtil.getSystemModel();
        // On the two model strings compared here, any nonzero status counts as tampered. On other
        // models the status must exceed 0x8000: 0x8000 gives false and 0x8001 gives true.
        if(model.equals("WIZARPOS_1") || model.equals("WIZARPOS 1")){
        	Debug.debug("hsm isTampered>>>>>");
        	return result != 0;
        }else{
        	Debug.debug("hsm isTampered>>>>>");
        	return result > 0x8000;
        }
	}
	
	/**
	 * Returns the raw native tamper status without the model-based reading that isTampered
	 * applies, so the caller can interpret it.
	 */
	public int getIsTampered() throws DeviceException {
		checkNotOpened();
		int result = HSMInterface.isTampered();
        Log.d(APP_TAG, "invoke isTampered method , result = " + result);
		return result;
	}

	@Override
	public byte[] generateRandom(int length) throws DeviceException {
		Debug.debug("<<<<<hsm generateRandom");
		checkNotOpened();
		ParameterUtils.checkLengthByInt(length);
		// The native call fills a buffer of exactly the requested length. Its return value is
		// checked only for sign, and the whole buffer is returned.
		byte[] random = new byte[length];
		int result = HSMInterface.getRandom(random, length);
		Log.d(APP_TAG, "invoke isTampered method , result = " + result);
		if(result < 0){
			throw new DeviceException(-6, "generateRandom error! Error code = " + result);
		}
        Debug.debug("hsm generateRandom>>>>>");
		return random;
	}
	
	@Override
	public void generateKeyPair(String alias, int algorithm, int length)
			throws DeviceException {
		Debug.debug("<<<<<hsm generateKeyPair");
		checkNotOpened();
		ParameterUtils.checkAlgorithm(algorithm);
		ParameterUtils.checkAlgorithmKeySize(length);
		ParameterUtils.checkAlias(alias);
		// The native call receives the constant 1 as its algorithm argument. The algorithm
		// parameter is only validated by checkAlgorithm.
		int result = HSMInterface.generateKeyPair(alias, 1, length);
		Log.d(APP_TAG, "invoke generateKeyPair method , result = " + result);
		if (result < 0) {
			// Native -13 becomes DeviceException(-5); any other negative result becomes code -6
			// with the raw value. The inject, delete and query methods below map errors the same
			// way.
			if (result == -13) {
				throw new DeviceException(-5);
			}
			throw new DeviceException(-6, "generateKeyPair error! Error code = " + result);
		}
		Debug.debug("hsm generateKeyPair>>>>>");
	}
	
	@Override
	public boolean injectPublicKeyCertificate(String rootCAAlias, String alias,
			byte[] cert, int type) throws DeviceException {
		Debug.debug("<<<<<hsm injectPublicKeyCertificate");
		checkNotOpened();
		ParameterUtils.checkAlias(rootCAAlias);
		ParameterUtils.checkAlias(alias);
		ParameterUtils.checkBuff(cert);
		ParameterUtils.checkCertFormat(type);
		int result = HSMInterface.injectPublicKeyCertificate(rootCAAlias, alias, cert, cert.length, type);
		Log.d(APP_TAG, "invoke injectPublicKeyCertificate method , result = " + result);
		if (result < 0) {
			if (result == -13) {
				throw new DeviceException(-5);
			}
			throw new DeviceException(-6, "injectPublicKeyCertificate error! Error code = " + result);
		}
		Debug.debug("hsm injectPublicKeyCertificate>>>>>");
		return true;
	}
	
	@Override
	public boolean injectRootCertificate(int rootCACertID, String alias,
			byte[] certs, int type) throws DeviceException {
		Debug.debug("<<<<<hsm injectRootCertificate");
		checkNotOpened();
		ParameterUtils.checkRootCertType(rootCACertID);
		ParameterUtils.checkAlias(alias);
		ParameterUtils.checkBuff(certs);
		ParameterUtils.checkCertFormat(type);
		int result = HSMInterface.injectRootCertificate(rootCACertID,
				alias, certs, certs.length, type);
		Log.d(APP_TAG, "invoke injectRootCertificate method , result = " + result);
		if (result < 0) {
			if (result == -13) {
				throw new DeviceException(-5);
			}
			throw new DeviceException(-6, "injectRootCertificate error! Error code = " + result);
		}
		Debug.debug("hsm injectRootCertificate>>>>>");
		return true;
	}
	
	@Override
	public byte[] getCertificate(int certType, String alias,
			int certificateChains) throws DeviceException {
		Debug.debug("<<<<<hsm getCertificate");
		checkNotOpened();
		ParameterUtils.checkCertType(certType);
		ParameterUtils.checkAlias(alias);
		ParameterUtils.checkCertFormat(certificateChains);
		// The native call writes into an 8196-byte buffer and returns the byte count. Zero or a
		// negative count is an error. A count of 1200, for example, yields a 1200-byte copy.
		// certificateChains is only validated; the native call gets 0.
		byte[] cert = new byte[8196];
		int result = HSMInterface.getCertificate(certType, alias, cert, 8196, 0);
		Log.d(APP_TAG, "invoke getCertificate method , result = " + result);
		if (result <= 0) {
			throw new DeviceException(-6, "getCertificate error! Error code = " + result);
		}
		byte[] newCert = new byte[result];
		System.arraycopy(cert, 0, newCert, 0, result);
		Debug.debug("hsm getCertificate>>>>>");
		return newCert;
	}
	
	@Override
	public boolean deleteCertificate(int certType, String alias)
			throws DeviceException {
		Debug.debug("<<<<<hsm deleteCertificate");
		checkNotOpened();
		ParameterUtils.checkCertType(certType);
		ParameterUtils.checkAlias(alias);
		int result = HSMInterface.deleteCertificate(certType, alias);
		Log.d(APP_TAG, "invoke getCertificate method , result = " + result);
		if (result < 0) {
			if (result == -13) {
				throw new DeviceException(-5);
			}
			throw new DeviceException(-6, "deleteCertificate error! Error code = " + result);
		}
		Debug.debug("hsm deleteCertificate>>>>>");
		return true;
	}
	
	@Override
	public String[] queryCertificates(int certType) throws DeviceException {
		Debug.debug("<<<<<hsm queryCertificates");
		checkNotOpened();
		ParameterUtils.checkCertType(certType);
		// Labels arrive in a 256-byte buffer as one colon-separated string, and the result is the
		// number of bytes used. If the text is empty, the method returns null, not an empty array.
		// For example, "a:b" with result 3 gives ["a", "b"].
		byte[] labels = new byte[256];
		int result = HSMInterface.queryCertLabels(certType, labels, labels.length);
		Log.d(APP_TAG, "invoke queryCerts method , result = " + result);
		if (result < 0) {
			if (result == -13) {
				throw new DeviceException(-5);
			}
			throw new DeviceException(-6, "deleteCertificate error! Error code = " + result);
		}
		String str = new String(labels).substring(0, result);
		if (str.equals("")) {
			return null;
		}
		String[] ss = str.split(":");
		Debug.debug("hsm queryCertificates>>>>>");
		return ss;
	}
	
	@Override
	public boolean deleteKeyPair(String alias) throws DeviceException {
		Debug.debug("<<<<<hsm deleteKeyPair");
		checkNotOpened();
		ParameterUtils.checkAlias(alias);
		// On models where isLogoCUP is true, the alias "pk2048" goes to a separate native delete.
		// That branch reports failure as false instead of throwing.
		if (SystemUtil.isLogoCUP() && alias.equals("pk2048")) {
			int result = HSMInterface.deleteUnionPayPrivateKey();
			Log.d(APP_TAG, "invoke deleteUnionPayPrivateKey method , result = " + result);
			return result >= 0;
		} else {
			int result = HSMInterface.deleteKeyPair(alias);
			Log.d(APP_TAG, "invoke deleteKeyPair method , result = " + result);
			if (result < 0) {
				if (result == -13) {
					throw new DeviceException(-5);
				}
				throw new DeviceException(-6, "deleteCertificate error! Error code = " + result);
			}
			Debug.debug("hsm deleteKeyPair>>>>>");
			return true;
		}
		
	}
	
	@Override
	public byte[] generateCSR(String alias, X500Principal x500Principal)
			throws DeviceException {
		Debug.debug("<<<<<hsm generateCSR");
		checkNotOpened();
		ParameterUtils.checkAlias(alias);
		// checkX500PrincipalForCN both checks the principal and returns the string that is passed
		// to the native call as the organization name.
		String organizationName = ParameterUtils.checkX500PrincipalForCN(x500Principal);
		byte[] csr = new byte[8192];
		int result;
		
		// The alias "wp_injectkey", in any letter case, selects the PIN pad CSR call, which takes
		// neither the alias nor the name.
		if ("wp_injectkey".equalsIgnoreCase(alias)) {
			result = HSMInterface.generatePINPadCSR(csr, 8192);
		} else {
			result = HSMInterface.generateCSR(alias, organizationName, csr, 8192);
		}
		
		Log.d(APP_TAG, "invoke generateCSR method , result = " + result);
		if (result <= 0) {
			throw new DeviceException(-6, "deleteCertificate error! Error code = " + result);
		}
		byte[] newCsr = new byte[result];
		System.arraycopy(csr, 0, newCsr, 0, result);
		Debug.debug("hsm generateCSR>>>>>");
		return newCsr;
	}
	
	@Override
	public byte[] encrypt(int algorithm, String alias, byte[] buff)
			throws DeviceException {
		Debug.debug("<<<<<hsm encrypt");
		checkNotOpened();
		ParameterUtils.checkAlias(alias);
		ParameterUtils.checkAlgorithm(algorithm);
		ParameterUtils.checkBuff(buff);
		// The output buffer is 256 bytes, which is one block for a 2048-bit RSA key. The native
		// result length is trimmed out, and zero or a negative length is an error.
		byte[] output = new byte[256];
		int result = HSMInterface.doRSAEncrypt(alias, buff, output, output.length);
		Log.d(APP_TAG, "invoke doRSAEncrypt method , result = " + result);
		if (result <= 0) {
			throw new DeviceException(-6, "encrypt error! Error code = " + result);
		}
		byte[] newCsr = new byte[result];
		System.arraycopy(output, 0, newCsr, 0, result);
		Debug.debug("hsm encrypt>>>>>");
		return newCsr;
	}
	
	@Override
	public byte[] decrypt(int algorithm, String alias, byte[] buff)
			throws DeviceException {
		Debug.debug("<<<<<hsm decrypt");
		checkNotOpened();
		ParameterUtils.checkAlias(alias);
		ParameterUtils.checkAlgorithm(algorithm);
		ParameterUtils.checkBuff(buff);
		// Mirrors encrypt: the result is read into a 256-byte buffer, trimmed to the returned
		// length, and zero or a negative length throws code -6.
		byte[] output = new byte[256];
		int result = HSMInterface.doRSADecrypt(alias, buff, output, output.length);
		Log.d(APP_TAG, "invoke doRSAEncrypt method , result = " + result);
		if (result <= 0) {
			throw new DeviceException(-6, "encrypt error! Error code = " + result);
		}
		byte[] newCsr = new byte[result];
		System.arraycopy(output, 0, newCsr, 0, result);
		Debug.debug("hsm decrypt>>>>>");
		return newCsr;
	}
	 
	@Override
	public long getFreeSpace() throws DeviceException {
		checkNotOpened();
		Log.e(APP_TAG, "Programmer no implement  this method . The programmer has been on the keyboard to write code. ");
		// Always throws code -2 once the open check passes.
		throw new DeviceException(-2);
	}
	
	@Override
	public boolean injectPrivateKey(byte[] privateKey, int pwdSize)
			throws DeviceException {
		Debug.debug("<<<<<hsm injectPrivateKey");
		checkNotOpened();
		Log.d(APP_TAG, "invoke injectPrivateKey method dataFormat = " + pwdSize);
		// pwdSize is checked with checkCertFormat and logged, but it is not passed to the native
		// call.
		ParameterUtils.checkCertFormat(pwdSize);
		ParameterUtils.checkBuff(privateKey);
		// Only models where isLogoCUP is true store the key. All others return false without
		// calling the native layer.
		if (SystemUtil.isLogoCUP()) {
			int result = HSMInterface.saveUnionPayPrivateKey(privateKey, privateKey.length);
			Log.e(APP_TAG, "invoke injectPrivateKey method finished:result " + result);
			return result >= 0;
		} else {
			Log.e(APP_TAG, "invoke injectPrivateKey method failed: moudle not cup.");
			Debug.debug("hsm injectPrivateKey>>>>>");
			return false;
		}
	}
	
	@Override
	public String getEncryptedUniqueCode(String appkey, String random) throws DeviceException {
		Debug.debug("<<<<<hsm getEncryptedUniqueCode");
		// keyID stays 0 when the provider returns no row, or when the query throws. The exception
		// is only logged.
		Cursor cursor = null;
		int keyID = 0;
        try {
        	Uri providerUri = Uri.parse("content://com.com.meltatia.terminal.provider/query");
            cursor = POSTerminalImpl.getAndoridContext().getContentResolver().query(
            		providerUri, new String[] {"keyID"}, "packageName=?",
            		new String[] {POSTerminalImpl.getAndoridContext().getPackageName()}, null);
            // Only the first matching row's keyID column is read.
            if (cursor != null && cursor.moveToNext()) {
                keyID = cursor.getInt(0);
                Log.d(TAG, String .format("find keyID : %d", keyID));
            }
            
        } catch (Exception e) {
        	Log.e(TAG, "find sn failed:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        Log.d(TAG, "uniqueCode:" + appkey);
        Log.d(TAG, "randomFactor:" + random);
        Log.d(TAG, "keyID:" + keyID);
        // The open check comes after the provider lookup, so the lookup runs even when the device
        // is closed.
        checkNotOpened();
        try {
        	// A key missing at keyID returns null instead of throwing. NoSuchMethodException means
        	// the native layer lacks the call and becomes code -2.
        	if(!HSMInterface.isKeyExist(keyID, 0)) {
        		Log.e(APP_TAG, "未注入银联统一密钥:" + keyID);
        		return null;
        	}
        } catch (NoSuchMethodException e) {
        	Log.e(TAG, "驱动不支持该操作.");
        	e.printStackTrace();
        	throw new DeviceException(-2);
        }
        
        // Pads the concatenated bytes with zeros to a multiple of 16. For example, 20 bytes leave
        // remainder 4, so 12 zeros are appended for 32 in total. An exact multiple, or empty
        // input, is left as is.
        byte[] stDidResult = (appkey + random).getBytes();
        int plusResult = stDidResult.length % 16;
        if(plusResult != 0) {
        	Log.d(TAG, "remainder : " + plusResult);
        	byte[] buff = new byte[16 - plusResult];
        	stDidResult = contactBuff(stDidResult, buff);
        }
    	Log.d(TAG, "source:" + ByteConvertStringUtil.bytesToHexString(stDidResult, true));
    	
    	// 原始数据异或运算,组成新的加密数据
        byte[] encryResult = new byte[16];
        // The inner loop advances i, so each pass of the outer loop consumes one 16-byte block.
        // Padding to a multiple of 16 keeps i in range. With 32 bytes, each encryResult[j] becomes
        // b[j] XOR b[16 + j].
        for (int i = 0; i < stDidResult.length; ) {
            for (int j = 0; j < 16; j++) {
                encryResult[j] = (byte) (encryResult[j] ^ stDidResult[i]);
            	i += 1;
            }
        }
        
        // Split the hex string of the XOR result into two 16-character halves
        String hexStr = ByteConvertStringUtil.bytesToHexString(encryResult, true);
        // The first half is taken as character bytes of the hex text, not as decoded hex values.
        // Those 16 character bytes are the input to the first encryption.
        String str = hexStr.substring(0, 16);
        String top16Bytes = hexStr.substring(16);
        
        // If the first encryption pass fails, the method returns null and skips the XOR and the
        // second pass.
        byte[] bottom16Bytes = calculateSM4(str.getBytes(), keyID);
        byte[] outputResolved = null;
        if(bottom16Bytes != null) {
        	byte[] top16BytesBytes = top16Bytes.getBytes();
        	outputResolved = new byte[16];
            for (int i = 0; i < 16; i++) {
                // XORs each encrypted byte with the matching character byte of the second hex
                // half, which gives the 16-byte input for the second pass.
                outputResolved[i] = (byte) (bottom16Bytes[i] ^ top16BytesBytes[i]);
            }
        	
        } else {
        	Debug.debug("hsm getEncryptedUniqueCode>>>>>");
        	return null;
        }
        
        // A second pass under the same keyID. A null result returns null.
        byte[] finalSourceData = calculateSM4(outputResolved, keyID);
        if (finalSourceData == null) {
        	Debug.debug("hsm getEncryptedUniqueCode>>>>>");
        	return null;
        }
        String finalData = ByteConvertStringUtil.bytesToHexString(finalSourceData, true);
        // The code returned is the first eight characters of the hex form of the second pass, in
        // upper case.
        finalData = finalData.substring(0, 8).toUpperCase();
        Debug.debug("hsm getEncryptedUniqueCode>>>>>");
        return finalData;
	}

	/**
	 * Encrypts with keyEncrypt using mode 0 and algorithm 0, into an output the same length as the
	 * input. A positive return yields the output; zero or a negative return yields null. A missing
	 * native method becomes DeviceException(-2).
	 */
	private byte[] calculateSM4(byte[] inputData, int keyID) throws DeviceException {
		Debug.debug("<<<<<hsm calculateSM4");
		try{
			byte[] outputData = new byte[inputData.length];
			int retLen = HSMInterface.keyEncrypt(keyID, 0, 0, inputData, outputData);
			if(retLen > 0) {
				Debug.debug("hsm calculateSM4>>>>>");
				return outputData;
			}
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "calculateSM4 failed! reason : not found keyEncrypt method.");
            throw new DeviceException(-2);
        }
        Debug.debug("hsm calculateSM4>>>>> null");
        return null;
    }
	
	/**
	 * Joins the arrays in argument order, so [1, 2] and three zeros give a 5-byte array. No
	 * arrays, or a null array list, gives an empty array. A null element would throw
	 * NullPointerException when its length is read.
	 */
	private byte[] contactBuff(byte[]... buffs) {
		if (buffs == null || buffs.length < 1) {
			return new byte[0];
		}
		int length = 0;
		for (byte[] buff : buffs)
			length += buff.length;
		byte[] result = new byte[length];
		int count = 0;
		for (byte[] buff : buffs) {
			System.arraycopy(buff, 0, result, count, buff.length);
			count += buff.length;
		}
		return result;
	}
	
	@Override
	public boolean resetSensorStatus() throws DeviceException {
		Debug.debug("<<<<<hsm resetSensorStatus");
		checkNotOpened();
		// Reports success as result >= 0 and never throws on a native failure.
		int result = HSMInterface.resetSensorStatus();
		Log.d(APP_TAG, "hsm resetSensorStatus,result = " + result);
		Debug.debug("hsm resetSensorStatus>>>>>");
		return result >= 0;
	}

	@Override
	public int updateKey(int keyID, int reserve, byte[] keyBlock) throws DeviceException {
		Debug.debug("<<<<<pinpad updateKey");
		checkNotOpened();
		// The index is passed to checkIntLess0 before any native call. A missing native method
		// becomes code -2. A negative result goes to throwsExceptionByErrorResult, and any other
		// result is returned unchanged.
		checkIntLess0(keyID);
		Log.e("DEBUG", "updateKey keyID = " + keyID);
		int result;
		try {
			result = HSMInterface.updateKey(keyID, reserve, keyBlock);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new DeviceException(-2);
		}
		Debug.debug("pinpad updateKey,result=" + result + ">>>>>");
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		}
		return result;
	}
	
	@Override
	public int keyEncrypt(int keyID, int mode, int algo, byte[] input, byte[] output) throws DeviceException {
		Debug.debug("<<<<<pinpad keyEncrypt");
		checkNotOpened();
		checkIntLess0(keyID);
		Log.e("DEBUG", "keyEncrypt keyID = " + keyID);
		int result;
		try {
			// The native call writes into the caller's output array. Its return value goes back to
			// the caller when it is non-negative, and to throwsExceptionByErrorResult when it is
			// negative.
			result = HSMInterface.keyEncrypt(keyID, mode, algo, input, output);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new DeviceException(-2);
		}
		Debug.debug("pinpad keyEncrypt,result=" + result + ">>>>>");
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		}
		return result;
	}
	
	@Override
	public int keyDecrypt(int keyID, int mode, int algo, byte[] input, byte[] output) throws DeviceException {
		Debug.debug("<<<<<pinpad keyDecrypt");
		checkNotOpened();
		checkIntLess0(keyID);
		Log.e("DEBUG", "keyDecrypt keyID = " + keyID);
		int result;
		try {
			// Same flow as keyEncrypt: the caller supplies the output array, and a negative native
			// result goes to throwsExceptionByErrorResult.
			result = HSMInterface.keyDecrypt(keyID, mode, algo, input, output);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new DeviceException(-2);
		}
		Debug.debug("pinpad keyDecrypt,result=" + result + ">>>>>");
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		}
		return result;
	}
	
	@Override
	public boolean isKeyExist(int keyID, int type) throws DeviceException {
		Debug.debug("<<<<<pinpad isKeyExist");
		checkNotOpened();
		checkIntLess0(keyID);
		Log.e("DEBUG", "isKeyExist keyID = " + keyID);
		boolean result;
		try {
			result = HSMInterface.isKeyExist(keyID, type);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new DeviceException(-2);
		}
		Debug.debug("pinpad isKeyExist,result=" + result + ">>>>>");
		// A false answer is not returned directly. It is passed to throwsExceptionByErrorResult
		// with -1, while true is returned.
		if (!result) {
			throwsExceptionByErrorResult(-1);
		}
		return result;
	}
	
	@Override
	public int updateSM4Key(int index, byte[] encrKey, byte[] checkValue) throws DeviceException {
		Debug.debug("<<<<<pinpad updateSM4Key");
		checkNotOpened();
		checkIntLess0(index);
		Log.e("DEBUG", "updateSM4Key keyID = " + index);
		int result;
		try {
			// Passes the encrypted key and check value straight to the native layer with no length
			// checks. A negative result goes to throwsExceptionByErrorResult, and a missing method
			// becomes code -2.
			result = HSMInterface.updateSM4Key(index, encrKey, checkValue);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new DeviceException(-2);
		}
		Debug.debug("pinpad updateSM4Key,result=" + result + ">>>>>");
		if (result < 0) {
			throwsExceptionByErrorResult(result);
		}
		return result;
	}
	
}

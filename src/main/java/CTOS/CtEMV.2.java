/*
 * Wraps an EMV kernel behind a single Java facade. Every public method forwards its arguments
 * unchanged to one EMVClass instance and returns that call's result: an int, or a String for
 * getRtnString. The constants name the codes and callback event IDs that callers compare those
 * results against. Only setDebug and specialEventRegister add logic of their own: each checks one
 * argument first and returns 0x00F0FFFF without reaching the kernel when the check fails. All
 * calls on one CtEMV go to the same EMVClass object, so any state it keeps is shared between them,
 * while separate CtEMV objects each get their own.
 */
package CTOS;

import CTOS.emv.CAPublicKey;
import CTOS.emv.CAPublicKeyEx;
import CTOS.emv.EMVAppInfo;
import CTOS.emv.EMVApplicationPara;
import CTOS.emv.EMVByteBufData;
import CTOS.emv.EMVCandidateDirEntry;
import CTOS.emv.EMVCandidateList;
import CTOS.emv.EMVCardAcquisitionData;
import CTOS.emv.EMVConfigData;
import CTOS.emv.EMVDataGetExPara;
import CTOS.emv.EMVEvent;
import CTOS.emv.EMVOnlineResponseData;
import CTOS.emv.EMVPINTimeout;
import CTOS.emv.EMVSecureDataInfo;
import CTOS.emv.EMVTxnPSERsp;
import CTOS.emv.TlvData;
import android.content.Context;
import java.io.InputStream;

public class CtEMV 
{	
	/**
	 * Runs once when the class is first initialized, before any instance exists, and prints the
	 * version banner and an entry trace to standard output. It runs ahead of the later static
	 * block because static initializers execute in textual order.
	 */
	static
	{
		CTOS_CtEMV_VERSION.showVersion();
		System.out.println("Enter CtEMV");
	}
	
	private static final int d_SERIAL_BUF_START_INDEX_FOR_OUTPUT_DATA_LEN = 4;
	/**
	 * Command ID is at offset 4, input data length at 8 and input data at 12, so consecutive
	 * fields are four bytes apart.
	 */
	private static final int d_SERIAL_BUF_START_INDEX_FOR_CMD_ID = 4;
	private static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA_LEN = 8;
	private static final int d_SERIAL_BUF_START_INDEX_FOR_INPUT_DATA = 12;
	
	/**
	 * Smart-card status codes, kept as plain ints so they can be compared directly with the int
	 * results returned by the methods below.
	 */
	public static final int d_SC_NOT_ACTIVATED                 = (5122);
    public static final int d_SC_COMM_ERROR                    = (5123);
    public static final int d_SC_MUTE                          = (5124);
    public static final int d_SC_PARITY_ERROR                  = (5125);
    public static final int d_SC_EDC_ERROR                     = (5126);
    public static final int d_SC_BUFFER_OVERRUN                = (5127);
    public static final int d_SC_HW_ERROR                      = (5128);
    public static final int d_SC_DEACTIVATED_PROTOCOL          = (5129);
    public static final int d_SC_BAD_TS                        = (5130);
    public static final int d_SC_ATR_TOO_LONG                  = (5131);
    public static final int d_SC_ATR_INVALID                   = (5132);
    public static final int d_SC_TA1_NOT_SUPPORTED             = (5133);
    public static final int d_SC_PTS_RESPONSE_ERROR            = (5134);
    public static final int d_SC_PROCEDURE_BYTE_CONFLICT       = (5135);
    public static final int d_SC_POWER_FAILED                  = (5136);
    public static final int d_SC_INVALID_PARAMETER             = (5137);
    public static final int d_SC_INSUFFICIENT_BUF              = (5152);
    public static final int d_SC_SOCKET_NOT_EXIST              = (5168);
    public static final int d_SC_BUF_TOO_SMALL                 = (5169);
	
	public static final byte d_EVENTID_OUTPUT_CARDAPDU                   = (byte)0x00;
    public static final byte d_EVENTID_TXN_FORCED_ONLINE                 = (byte)0x09;
    public static final byte d_EVENTID_SHOW_VIRTUAL_PIN                  = (byte)0x0C;
    public static final byte d_EVENTID_GET_PIN_DONE                      = (byte)0x0D;
    public static final byte d_EVENTID_SHOW_VIRTUAL_PIN_EX               = (byte)0x0E;
    public static final byte d_EVENTID_ONLINE_PINBLOCK_GET               = (byte)0x10;
    public static final byte d_EVENTID_OFFLINE_PINBLOCK_GET              = (byte)0x11;
    public static final byte d_EVENTID_TXN_FORCED_ACCEPTANCE             = (byte)0x14;
    public static final byte d_EVENTID_PIN_OTHER_KEYS                    = (byte)0x23;
   
   	/**
   	 * Event IDs of 0x80 and above need the (byte) cast and become negative in Java. For example,
   	 * 0xC1 is 193, and 193 - 256 = -63, which is why specialEventRegister compares its argument
   	 * with -63.
   	 */
   	public static final byte d_EVENTID_EXCEPTION_FILE_CHECK              = (byte)0xC6;
    public static final byte d_EVENTID_CAPK_REVOCATION_CHECK             = (byte)0xC7;
    public static final byte d_EVENTID_TOTAL_AMOUNT_GET                  = (byte)0xC5;
    public static final byte d_EVENTID_FIRSTGENAC_TERMDECISION           = (byte)0x02;
    public static final byte d_EVENTID_FINAL_SELECTION_CONFIRM           = (byte)0x22;
    public static final byte d_EVENTID_APP_LIST_ALWAYS                   = (byte)0x1F;
    
    public static final byte d_EVENTID_PINPAD_INFO                       = (byte)0xC4;
    
    /**
     * Event ID for the call-back that confirms the bypass of PIN.
     */
    public static final byte d_EVENTID_PIN_BYPASS                        = (byte)0xC2;
    
    /**
     * Event ID for the call-back used for EMV data debugging.
     * It cannot be registered through specialEventRegister().
     */
    public static final byte d_EVENTID_DEBUG_MSG                         = (byte)0xC1;
    
    public static final byte d_EVENTID_CANCEL_PIN_CONFIRM                = (byte)0xC3;
     
    public static final byte d_EVENTID_OFFLINE_PIN_VERIFY_RESULT         = (byte)0xC0;   
    
    /**
     * VERIFY command outcome codes, starting at 0 for performed.
     */
    public static final int d_VERIFY_CMD_PERFORMED                        = 0;	    	
    public static final int d_VERIFY_CMD_NOT_PERFORMED                    = 1;	    	
    public static final int d_VERIFY_CMD_APDU_FAIL                        = 2;	    	      
    
    /**
     * PIN result codes start at 1, so 0 is not one of the PIN result values listed here.
     */
    public static final int d_PIN_RESULT_OK                               = 1;	      	
    public static final int d_PIN_RESULT_FAIL                             = 2;	     	
    public static final int d_PIN_RESULT_BLOCKED                          = 3;	     	 
    public static final int d_PIN_RESULT_FAILBLOCKED                      = 4;
    	    	    	    	    
    /**
     * A result of 0 means success; compare returns against this value rather than reading any
     * particular meaning into a nonzero value.
     */
    public static final int d_EMVAPLIB_OK                                   = 0;
	public static final int d_EMVAPLIB_LASTERR_                             = 4096;  
	
	/**
	 * These codes sit in a numeric range far above the d_SC_ and kernel values, so the range of an
	 * int result shows which group it belongs to; the two BUF codes start a second block at
	 * 235012097.
	 */
	public static final int d_JAR_ERR_FUN_NOT_PERFORM               = 234946561;
	public static final int d_JAR_ERR_PACK_DATA_ERROR               = 234946562;
	public static final int d_JAR_ERR_UNPACK_DATA_ERROR             = 234946563;
    public static final int d_JAR_ERR_RSP_DATA_MISSING              = 234946564;
    public static final int d_JAR_ERR_RSP_DATA_LEN_ERROR            = 234946565;
    public static final int d_JAR_ERR_RSP_DATA_FORMAT_INCORRECT     = 234946566;
    public static final int d_JAR_ERR_SRVC_PACK_DATA_ERROR          = 234946567;
    public static final int d_JAR_ERR_SRVC_UNPACK_DATA_ERROR        = 234946568;
    public static final int d_JAR_ERR_SRVC_NO_UNPACK_DATA           = 234946569;
    public static final int d_JAR_ERR_SERVICE_ERROR                 = 234946570;
    public static final int d_JAR_ERR_BUF_NULL                      = 235012097;
    public static final int d_JAR_ERR_BUF_INSUFFICIENT              = 235012098;
    
    public static final int d_MEVAPLIB_ERR_LASTERR_MISSING_TERMINAL_DATA        = 117;	    					
	
	/**
	 * Static, so shared by every CtEMV instance; the second static block sets both to 0 at class
	 * load.
	 */
	private static int prex,prey;
	
	/**
	 * Upper bound of 2048 bytes for serial data buffers.
	 */
	private  static final int d_SERIAL_DATA_BUF_MAX_SIZE  = 2048;

	/**
	 * Each CtEMV creates and owns its own EMVClass. Every public method below delegates to this
	 * one field, and nothing in this class reassigns it after construction.
	 */
	private EMVClass emv = new EMVClass();
	
	/**
	 * Empty marker interface with no methods; callers implement it to hand a handler object to
	 * specialEventRegister.
	 */
	public static abstract interface IEMVSpecialEvent
	{
		  	
	}
	
	/**
	 * Static fields already default to 0, so this block only makes the starting value of prex and
	 * prey explicit.
	 */
	static
	{
		prex = 0;
		prey = 0;
	}
	
	/**
	 * Passes the caller's EMVEvent straight to EMVClass.initialize and returns its result
	 * unchanged.
	 */
	public final int initialize(EMVEvent callbackEvent)
    {
        return emv.initialize(callbackEvent);
    }
	
	/**
	 * Loads the configuration from the given stream.
	 * 
	 * @param inputstream : configuration stream
	 */
	public final int setConfiguration(InputStream inputstream)
	{
		// All three stream overloads share one internal loader. This one passes a null name and
		// true; setConfiguration(String, InputStream) passes its name with true;
		// setConfigurationFile passes its name with false. The flag is therefore the only thing
		// that separates a configuration stream from a named configuration file.
		return emv.setConfigurationFileINTERNAL(null,inputstream,true);
	}
	  
	/**
	 * dummyExt goes through as the name argument, with the same true flag as the single-argument
	 * stream overload.
	 */
	public final int setConfiguration(String dummyExt, InputStream inputstream)
	{
		return emv.setConfigurationFileINTERNAL(dummyExt,inputstream,true);
	}
	
	/**
	 * Loads a configuration file from the given stream.
     * 
     * @param file : The configuration file's name.
     * @param inputstream : InputStream
     */
	public final int setConfigurationFile(String file, InputStream inputstream)
	{
		return emv.setConfigurationFileINTERNAL(file,inputstream,false);
	}
	
	/**
	 * Loads the application configuration with the given name.
	 * 
	 * @param filename : configuration name
	 */
	public final int setConfiguration(String filename)
	{
		// Unlike the stream overloads, this one takes only a name and uses a separate internal
		// entry, setConfigurationINTERNAL.
		return emv.setConfigurationINTERNAL(filename);
	}
	
	/**
	 * Loads the application configuration described by the given data.
	 * 
	 * @param emvCfgData : EMVConfigData
	 */
	public final int setConfigurationEx(EMVConfigData emvCfgData)
	{
		return emv.setConfigurationExINTERNAL(emvCfgData);
	}
	
	/**
	 * Deletes all configuration files.
	 */
	public final int delConfigurationFileAll()
	{
		return emv.delConfigurationFileAllINTERNAL();   
	}
	
	/**
	 * Deletes the configuration file with the given name.
	 * 
	 * @param name filename
	 */
	public final int delConfigurationFile(String name)
	{
		return emv.delConfigurationFileINTERNAL(name);     
	}
	
    /**
     * Performs application selection.
     * 
     * @param info : EMVAppInfo.
     */
    public final int txnAppSelect(EMVAppInfo info)
    {
        return emv.txnAppSelect(info);
    }
    
    /**
     * Performs the transaction processing after application selection.
     */
    public final int txnPerform()
    {
    	return emv.txnPerform();
    }
    
    /**
     * Completes transaction processing based on the online response data.
     * 
     * @param resp : EMVOnlineResponseData
     */
    public final int txnCompletion(EMVOnlineResponseData resp)
    {
        return emv.txnCompletion(resp);
    }

    /**
	 * Gets the specific terminal data/card data.
	 * 
	 * @param tlv : The TLV object that stores the query tags
	 */
    public final int dataGet(TlvData tlv)
    {
        return emv.dataGet(tlv);
    }
    
    /** 
     * Gets the specific terminal data/card data.
     * 
     * @param para : EMVDataGetExPara
     */
    public final int dataGetEx(EMVDataGetExPara para)
    {
        return emv.dataGetEx(para);
    }
    
    /**
     * Sets the terminal card data.
     * 
     * @param tlv : TlvData
     */
    public final int txnDataSet(TlvData tlv)
    {
    	return emv.txnDataSetINTERNAL(tlv);
    }
    
    /**
     * Sets the terminal card data.
     * 
     * @param data : Transaction data strings
     * @param num : The number of data strings
     */
    public final int txnDataSetEx(byte[] data, int num)
    {
    	return emv.txnDataSetExINTERNAL(data,num);
    }
    
    /**
	 * Sets the terminal data / card data before the transaction.
	 * 
	 * @param data : Transaction data strings
	 * @param num : The number of data strings
	 */
    public final int txnPreDataSet(byte[] data, int num)
    {
    	return emv.txnPreDataSetINTERNAL(data,num);
    }
    
    /**
     * Rejection never reaches the kernel: any para2 other than 0xF4 returns 0x00F0FFFF at once,
     * and para1 is ignored in that case. When para2 is 0xF4, both bytes are forwarded, so the
     * kernel still receives the key byte.
     */
    public final int setDebug(byte para1, byte para2)
    {
        // only the key byte 0xF4 enables debugging
        if(para2 != (byte)0xF4)
        {
              return 0x00F0FFFF;
        }
        else
        {
        	return emv.setDebug(para1, para2);
        }  
        
    }
    
    /**
     * Gets the kernel version.
     */
    public int txnKernelVersionGet()
    {
    	return emv.txnKernelVersionGetINTERNAL();
    }
    
    /**
     * Sets the CDA mode.
     * 
     * @param cdamode: CDA mode
     */
    public final int cdaModeSet(byte cdamode)
    {
    	return emv.cdaModeSet(cdamode);
    }  
    
    /**
     * Sets whether a subsequent online PIN bypass can be performed.
     * 
     * @param para: true or false
     */
    public final int subsequentPINBypassSupport(boolean para)
    {
    	return emv.subsequentPINBypassSupport(para);
    }
    
    
    /**
     * Rejects 0xC1 by returning 0x00F0FFFF without calling the kernel. Every other event ID and
     * handler, including a null handler, is forwarded unchanged because this layer does no further
     * checking.
     */
    public final int specialEventRegister(byte para1, IEMVSpecialEvent para2)
    {
    	// the debug message event (0xC1) cannot be registered
    	if(para1 != -63)
        {	
    		return emv.specialEventRegister(para1,para2);
        }
        else
        {
              return 0x00F0FFFF;
        }
    }  
    
    
    /**
     * Gets the transaction candidate application list.
     * 
     * @param ptCandList : EMVCandidateList
     */
    public final int txnCandidateList(EMVCandidateList ptCandList)
    {
    	return emv.txnCandidateList(ptCandList);
    }
    
    
    /**
     * Indicates the cardholder selected ADF/AID.
     * 
     * @param iADFIndex : an array index from the candidate list
     */
    public final int txnFinalSelection(int iADFIndex)
    {
        return emv.txnFinalSelection(iADFIndex);
    }
    
    
    /**
     * Indicates the cardholder selected ADF/AID from EMVCandidateDirEntry.
     * 
     * @param ptCandDirEntry : EMVCandidateDirEntry
     */
    public final int txnCandidateDirEntry(EMVCandidateDirEntry ptCandDirEntry)
    {
    	return emv.txnCandidateDirEntry(ptCandDirEntry);
    }
    
    
    /**
     * Sets/gets PSE response data.
     * 
     * @param emvTxnPSERsp : EMVTxnPSERsp
     */
    public final int txnPSERsp(EMVTxnPSERsp emvTxnPSERsp)
    {
        return emv.txnPSERsp(emvTxnPSERsp); 
    }
    
    
    /**
     * Sets the secure data encryption information.
     * 
     * @param ptInfo :EMVSecureDataInfo
     */
    public final int secureDataEncryptInfoSet(EMVSecureDataInfo ptInfo)
    {
        return emv.secureDataEncryptInfoSet(ptInfo); 
    }
    
    /**
     * Sets the whitelist.
     * 
     * @param type : whitelist type
     * @param data : whitelist data
     * @param size : data size
     */
    public final int secureDataWhitelistSet(byte type, byte[] data, int size)
    {
        // The public name secureDataWhitelistSet maps to the internal whitelistSet. size is passed
        // separately from data and is not checked against data.length here.
        return emv.whitelistSet(type, data, size);
    }
    
    /**
     * Sets the masking character.
     */
    public final int setMaskChar(byte para1)
    {
        return emv.setMaskChar(para1);
    }
  
    public final int maskPANDigits1To6(byte para1)
    {
        return emv.maskPANDigits1To6(para1);
    }
    
    public final int maskPANDigits13To16(byte para1)
    {
        return emv.maskPANDigits13To16(para1);
    }
    
    public final int maskEXPDigits1To4(byte para1)
    {
        return emv.maskEXPDigits1To4(para1);
    }
    
    public final int maskCSCDigits1To3(byte para1)
    {
        return emv.maskCSCDigits1To3(para1);
    }
    
    /**
     * listid and the parameter array are forwarded as they are; this layer checks neither length
     * nor null.
     */
    public final int applicationListSet(byte listid, EMVApplicationPara[] pdl)
    {
    	return emv.applicationListSetINTERNAL(listid,pdl);
    }
    
    /**
     * Sets a CA public key.
     * 
     * @param rid : RID
     * @param capk : the Certificate Authority Public Key.
     */
    public final int capkSet(byte[] rid, CAPublicKey capk)
    {
    	return emv.capkSetINTERNAL(rid,capk);
    }
    
    /**
     * Deletes a CAPK by specified RID and index.
     * 
     * @param rid : RID
     * @param index : Index 
     */
    public final int capkDelete(byte[] rid, byte index)
    {
    	return emv.capkDeleteINTERNAL(rid,index);
    }
    
    /**
     * Deletes all CAPK data.
     */
    public final int capkDeleteAll()
    {
    	return emv.capkDeleteAllINTERNAL();
    }
    
    /**
     * Sets the CAPKs.
     * 
     * @param num : The number of keys
     * @param capkExs: The public keys.
     */
    public final int capkSetEx(int num, CAPublicKeyEx[] capkExs)
    {
    	// num is forwarded alongside the array rather than taken from capkExs.length, so the two
    	// values are not reconciled at this layer.
    	return emv.capkSetExINTERNAL(num,capkExs);
    }
    
    /**
     * Sets terminal configuration tags.
     * 
	 * @param type : Transaction indicator.
	 * @param tags : Terminal TLV tags.
	 */
    public final int terminalConfigSet(byte type, TlvData[] tags)
    {
    	// Setting goes through terminalTagsSetINTERNAL while deletion goes through
    	// terminalConfigDeleteINTERNAL, so the internal names differ from the public pairing.
    	return emv.terminalTagsSetINTERNAL(type,tags);
    }
    
    
    /**
     * Deletes terminal configuration tag data.
     * 
	 * @param type : Transaction indicator.
	 * @param tags : Terminal tags.
	 */
    public final int terminalConfigDelete(byte type, int[] tags)
    {
    	return emv.terminalConfigDeleteINTERNAL(type,tags);
    }
    
    
    public final int terminalConfigDeleteAll()
    {
    	return emv.terminalConfigDeleteAllINTERNAL();
    }
    
    
    public final int appConfigSet(byte[] aid, byte type, byte subType, TlvData[] tlvs)
    {
    	// Takes the same aid, type and subType triple as appConfigDelete; deletion names its tags
    	// as ints rather than as full TlvData.
    	return emv.appConfigSetINTERNAL(aid,type,subType,tlvs);
    }
    
    public final int appConfigDelete(byte[] aid, byte type, byte subType, int[] tag)
    {
    	return emv.appConfigDeleteINTERNAL(aid,type,subType,tag);
    }
    
    public final int appConfigDeleteAll()
    {
    	return emv.appConfigDeleteAllINTERNAL();
    }
    
    /**
	 * Specifies whether partial transaction mode shall be performed or not.
	 *
	 * @param para1 : partial transaction mode
     */
    public final int partialTransactionSet(int para1)
    {
    	return emv.partialTransactionSetINTERNAL(para1);
    }
    
    /**
	 * Gets the partial transaction mode.
	 */
    public final int partialTransactionGet()
    {
    	return emv.partialTransactionGetINTERNAL();
    }
    
    /**
	 * Gets the last error code during the transaction.
	 */
    public final int getLastError()
    {
    	return emv.getLastErrorINTERNAL();
    }
    
    /**
     *  Enable the NULL PIN
     */
    public final int enableNullPIN()
    {
    	return emv.enableNullPININTERNAL();
    }
    
    /**
     *  Disable the NULL PIN
     */
    public final int disableNullPIN()
    {
       
    	return emv.disableNullPININTERNAL();
    }
    
    /**
     *  Enable the sound whenever the key is pressed.
     */
    public final int enablePINSound()
    {
    	return emv.enablePINSoundINTERNAL();
    }
    
    /**
     *  Disable the sound whenever the key is pressed.
     */
    public final int disablePINSound()
    {
    	return emv.disablePINSoundINTERNAL();
    }
    
    /**
     * Set the flag to make pinpad appear in different position.
     * 
     * @param enableValue: true or false
     */
    public final void setPINPADMoving(boolean enableValue)
    {
            // The boolean selects one of two separate internal calls. Nothing is returned, so the
            // caller gets no result code for this setting.
            if(enableValue)
            	emv.enableMovingVirtualPININTERNAL();   	
            else
            	emv.disableMovingVirtualPININTERNAL();			
    }
    
    /**
     * Set the flag to scramble the digits in pinpad.
     * 
     * @param enableValue: true or false
     */
    public final void setPINScrambling(boolean enableValue)
    {	
            // Works the same way as setPINPADMoving: the flag picks the enable or disable call,
            // and no result reaches the caller.
            if(enableValue )
            	emv.enableRandomVirtualPININTERNAL();		 	
            else
            	emv.disableRandomVirtualPININTERNAL();
    }
    
    /**
     * Sets the timeout period for the PIN entry.
     * 
     * @param tout: EMVPINTimeout
     */
    public final int setPINTimeout(EMVPINTimeout tout)
    {
    	return emv.setPINTimeoutINTERNAL(tout);
    }
    
    /**
     * Gets the timeout period of the PIN entry.
     * 
     * @param tout: EMVPINTimeout
     */
    public final int getPINTimeout(EMVPINTimeout tout)
    {
    	return emv.getPINTimeoutINTERNAL(tout);
    }
    
    public final int preferredOrderSet(EMVByteBufData data)
    {
        return emv.preferredOrderSetINTERNAL(data);
    }
    
    public final int preferredOrderGet(EMVByteBufData data)
    {
        return emv.preferredOrderGetINTERNAL(data);
    }
    
    public final int appFilteringParaSet(EMVByteBufData data)
    {
        return emv.appFilteringParaSetINTERNAL(data);
    }
    
    public final int appFilteringParaGet(EMVByteBufData data)
    {
        return emv.appFilteringParaGetINTERNAL(data);
    }
    
    public final int txnCardAcquisitionRead()
    {
        return emv.txnCardAcquisitionReadINTERNAL();
    }
    
    public final int txnCardAcquisitionAppNumGet()
    {
        return emv.txnCardAcquisitionAppNumGetINTERNAL();
    }
   
    public final int txnCardAcquisitionAppDataGet(EMVCardAcquisitionData[] emvCardAData)
    {
        return emv.txnCardAcquisitionAppDataGetINTERNAL(emvCardAData);   
    }
    
    public final int cancelVirtualPIN()
    {
    	return emv.cancelVirtualPININTERNAL();   
    }
    
    public final int changeWDBPath(String path)
    {
    	return emv.changeWDBPathINTERNAL(path);
    }
    
    public final int getWDBPath()
    {
        return emv.getWDBPathINTERNAL();
    }
    
    public final String getRtnString()
    {
        return emv.getRtnStringINTERNAL();
    }
    
    public final int resetWDBPath()
    {
        return emv.resetWDBPathINTERNAL();
    }
    
    public final int verifyCommandSW12Get(EMVByteBufData data1, EMVByteBufData data2)
    {
    	return emv.verifyCommandSW12GetINTERNAL(data1,data2);
    }
    
    
   	public final int cardholderSelectionConfirmationSet(int para1)
   	{
   		return emv.cardholderSelectionConfirmationSetINTERNAL(para1);
   	}
    
    
   	public final int secureDataInputForOnlinePin(int para1)
   	{
       	return emv.secureDataInputForOnlinePinINTERNAL(para1);
    }
    	
   	public final int setVirtualPINPadStyle(int para1)
   	{
   		return emv.setVirtualPINPadStyleINTERNAL(para1);
   	}
    
   	public final int getVirtualPINPadStyle()
   	{
   		return emv.getVirtualPINPadStyleINTERNAL();
   	}
    	    
   	public final int monitorScreenEventForCancelVirtualPIN(int para1, Context context)
   	{ 
   		// Forwards para1 and the caller's Android Context unchanged to regScrnBrdcstRcver. The
   		// public and internal names differ, so trace this call by the internal name.
   		return emv.regScrnBrdcstRcver(para1,context);
   	}
}

/*
 * Pulls card data out of a card reader event byte array. getCardID drops the first three bytes and
 * copies the rest. getCardIDInfo copies the whole array. Both return null when the input is null.
 */
package com.meltatia.sdk.rfcardreader.impl;

import android.util.Log;

import com.meltatia.sdk.util.Debug;

import java.util.Arrays;

public class RFCardUtil {

	 public static byte[] getCardID(byte [] eventData) {
			Debug.debug("<<<<< RFCardUtil getCardID");
			byte[] val = null;
			Log.d("ATSLength", "eventData.length = " + (eventData != null ? String.valueOf(eventData.length) : "null"));
			// The array must be longer than three bytes: a 4-byte event gives a 1-byte ID, while a
			// 3-byte event gives null rather than an empty array.
			if(eventData != null && eventData.length > 3) {
				val = Arrays.copyOfRange(eventData, 3, eventData.length);
			}
			Debug.debug(" RFCardUtil getCardID>>>>>");
			return val;
	}

    
        
		public static byte[] getCardIDInfo(byte [] eventData) {
			Debug.debug("<<<<< RFCardUtil getCardIDInfo");
			byte[] result = null;
			if (eventData != null) {
				Log.d("FullLength", "eventData.length = " + eventData.length);
				result = Arrays.copyOfRange(eventData, 0, eventData.length);
			} else {
				Log.d("FullLength", "eventData.length = " + "null");
			}
			Debug.debug(" RFCardUtil getCardIDInfo>>>>>");
			return result;
		}
}

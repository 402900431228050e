/*
 * Holds one decode outcome: a status value, a code type, a length and a copy of the data bytes.
 */
package com.common.apiutil.decode;

public class DecoderResult {

	private final static String TAG = "Decoder_Result"; 
	private byte[] mData;
	private int mCodeType;
	private int mLength;
	private int mRetVal;	//返回值
	
	public DecoderResult(byte[] data, int codeType, int length, int retVal) {
		super();
		mRetVal = retVal;
		mCodeType = codeType;
		mLength = length;
		// Copies only the first length bytes, so data needs at least length elements; a length of
		// 0 gives an empty array.
		mData = new byte[length];
		for(int i=0; i<length; i++){
			mData[i] = data[i];
		}
	}

	public int getRetVal() {
		return mRetVal;
	}
	
	public int getCodeType() {
		return mCodeType;
	}
	
	public byte[] getData() {
		return mData;
	} 
	
	public int getLength() {
		return mLength;
	}

}

/*
 * Wraps a FeliCa card found by the NFC reader. The identifiers captured when the card was detected
 * are kept in memory, while status queries and raw data exchange go straight to the shared
 * RFCardReaderDeviceImpl, which holds the reader state.
 */
package com.meltatia.sdk.card.impl;

import com.meltatia.DeviceException;
import com.meltatia.card.FelicaCard;
import com.meltatia.sdk.rfcardreader.impl.RFCardReaderDeviceImpl;
import com.meltatia.sdk.util.Debug;

/**
 * 此类实现了接口com.meltatia.card.FelicaCard。
 */
public class FelicaCardImpl implements FelicaCard {

	/**
	 * 卡片的UID/PUPI；
	 */
	private byte[] cardID;
	/**
	 * 卡片的IDm/PMm；
	 */
	private byte[] cardIDInfo;
	// NFC标准读写器设备；
	private RFCardReaderDeviceImpl device;

	/**
	 * 构造函数，参数不能为空；
	 * 
	 * @param cardID
	 *            卡片的UID/PUPI
	 * @param cardIDInfo
	 *            卡片的IDm/PMm
	 * @param device
	 *            NFC标准读写器设备
	 */
	public FelicaCardImpl(byte[] cardID, byte[] cardIDInfo, RFCardReaderDeviceImpl device) {
		this.cardID = cardID;
		this.cardIDInfo = cardIDInfo;
		this.device = device;
	}

	@Override
	public byte[] getID() throws DeviceException {
		Debug.debug("<<<<< FelicaCardImpl getID");
		// Even though the ID is cached, the reader must be open: the check throws first, and
		// otherwise the same array given to the constructor is returned.
		device.checkNotOpened();
		Debug.debug(" FelicaCardImpl getID>>>>>");
		return cardID;
	}

	@Override
	public byte[] getIDInfo() throws DeviceException {
		Debug.debug("<<<<< FelicaCardImpl getIDInfo");
		device.checkNotOpened();
		Debug.debug(" FelicaCardImpl getIDInfo>>>>>");
		return cardIDInfo;
	}

	@Override
	public int getProtocol() throws DeviceException {
		// No protocol value is provided: every call throws DeviceException(-2).
		throw new DeviceException(-2);
	}

	@Override
	public int getCardStatus() throws DeviceException {
		Debug.debug("<<<<< FelicaCard getCardStatus");
		Debug.debug(" FelicaCard getCardStatus>>>>>");
		return device.getCardStatus();
	}

	@Override
	public byte[] transmit(byte[] sendBuffer) throws DeviceException {
		Debug.debug("<<<<< FelicaCard transmit");
		// The send buffer goes to the reader unchanged and its reply is returned as is.
		byte[] retBuffer = device.transmit(sendBuffer);
		Debug.debug(" FelicaCard transmit>>>>>");
		return retBuffer;
	}

}

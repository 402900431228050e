/*
 * Represents a MIFARE Ultralight card, which has blocks but no sectors, on top of the shared
 * RFCardReaderDeviceImpl. Every read, write and key check is sent to the reader with the sector
 * index fixed at 0 by the sectorIndex field, so the reader's sector-based methods can be reused.
 * The detected UID and IDm/PMm are cached and returned after an open check.
 */
package com.meltatia.sdk.card.impl;

import com.meltatia.DeviceException;
import com.meltatia.card.MifareUltralightCard;
import com.meltatia.sdk.rfcardreader.impl.RFCardReaderDeviceImpl;
import com.meltatia.sdk.util.Debug;

/**
 * 此类实现了com.meltatia.card.MifareUltralightCard接口；
 */
public class MifareUltralightCardImpl implements MifareUltralightCard {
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
	// mifare ultralight的block索引范围；
	public static final int BLOCK_NUMBER = 16;
	/**
	 * Mifare Ultralight卡没有扇区的概念，“0”为其默认扇区号。
	 */
	private int sectorIndex = 0;

	/**
	 * 构造函数，参数不能为空；
	 * 
	 * @param cardID
	 *            卡片的UID/PUPI；
	 * @param cardIDInfo
	 *            卡片的IDm/PMm；
	 * @param device
	 *            NFC标准读写器设备；
	 */
	public MifareUltralightCardImpl(byte[] cardID, byte[] cardIDInfo, RFCardReaderDeviceImpl device) {
		this.cardID = cardID;
		this.cardIDInfo = cardIDInfo;
		this.device = device;
	}

	@Override
	public byte[] getID() throws DeviceException {
		Debug.debug("<<<<< MifareUltralightCardImpl getID");
		device.checkNotOpened();
		Debug.debug(" MifareUltralightCardImpl getID>>>>>");
		return cardID;
	}

	@Override
	public byte[] getIDInfo() throws DeviceException {
		Debug.debug("<<<<< MifareUltralightCardImpl getIDInfo");
		device.checkNotOpened();
		Debug.debug(" MifareUltralightCardImpl getIDInfo>>>>>");
		return cardIDInfo;
	}

	@Override
	public int getProtocol() throws DeviceException {
		throw new DeviceException(-2);
	}

	// 此方法没有返回状态码的操作，不支持；
	@Override
	public int getCardStatus() throws DeviceException {
		throw new DeviceException(-2);
	}

	@Override
	public byte[] read(int blockNumber) throws DeviceException {
		Debug.debug("<<<<< MifareUltralightCardImpl read");
		// Reading goes through readUCBlock, while writing below reuses the same writeBlock as
		// MIFARE Classic; both pass the block number unchanged.
		byte[] retBuffer = device.readUCBlock(sectorIndex, blockNumber);
		Debug.debug(" MifareUltralightCardImpl read>>>>>");
		return retBuffer;
	}

	@Override
	public void write(int blockNumber, byte[] data) throws DeviceException {
		Debug.debug("<<<<< MifareUltralightCardImpl write");
		device.writeBlock(sectorIndex, blockNumber, data);
		Debug.debug(" MifareUltralightCardImpl write>>>>>");
	}

	@Override
	public boolean verifyKey(byte[] keyData) throws DeviceException {
		// Uses the same reader verify call as the Classic key A and key B checks, with the sector
		// fixed at 0, and returns the reader's boolean unchanged.
		Debug.debug(
				"<<<<< CPUOrMifareCardImpl verifyKey");
		// 2: ultralight key
		boolean bl = device.verify(2,
				sectorIndex, keyData);
		Debug.debug(
				" CPUOrMifareCardImpl verifyKey>>>>>");
		return bl;
	}

	@Override
	public byte[] transmit(byte[] sendBuffer, int mode) throws DeviceException {
		Debug.debug("<<<<< MifareUltralightCardImpl transmit");
		// Raw exchange goes through transmit_level3 with the caller's mode, as for MIFARE Classic.
		byte[] retBuffer = device.transmit_level3(sendBuffer, mode);
		Debug.debug(" MifareUltralightCardImpl transmit>>>>>");
		return retBuffer;
	}

}

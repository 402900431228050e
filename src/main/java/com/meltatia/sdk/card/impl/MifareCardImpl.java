/*
 * Represents a MIFARE Classic card that the reader has detected, with memory addressed by sector
 * and by block within that sector. The UID and IDm/PMm captured at detection are stored here and
 * returned after the reader is confirmed open. Key checks, block and value reads and writes,
 * increment and decrement, and raw transmission all go to the shared RFCardReaderDeviceImpl with
 * the same arguments. On MIFARE Classic a sector key must be verified before that sector's blocks
 * are accessed, and that authentication is held by the reader, not by this object.
 */
package com.meltatia.sdk.card.impl;

import com.meltatia.DeviceException;
import com.meltatia.card.MifareCard;
import com.meltatia.card.MoneyValue;
import com.meltatia.sdk.rfcardreader.impl.RFCardReaderDeviceImpl;
import com.meltatia.sdk.util.Debug;

/**
 * 此类实现了com.meltatia.card.MifareCard接口；
 */
public class MifareCardImpl implements MifareCard {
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
	 *            卡片的UID/PUPI；
	 * @param cardIDInfo
	 *            卡片的IDm/PMm；
	 * @param device
	 *            NFC标准读写器设备；
	 */
	public MifareCardImpl(byte[] cardID, byte[] cardIDInfo, RFCardReaderDeviceImpl device) {
		this.cardID = cardID;
		this.cardIDInfo = cardIDInfo;
		this.device = device;
	}

	@Override
	public byte[] getID() throws DeviceException {
		Debug.debug("<<<<< MifareCardImpl getID");
		// Throws DeviceException when the reader is not open; otherwise returns the stored UID
		// array itself, not a copy.
		device.checkNotOpened();
		Debug.debug("MifareCardImpl getID " + cardID + " >>>>>");
		return cardID;
	}

	@Override
	public byte[] getIDInfo() throws DeviceException {
		Debug.debug("<<<<< MifareCardImpl getIDInfo");
		device.checkNotOpened();
		Debug.debug("MifareCardImpl getIDInfo " + cardIDInfo + " >>>>>");
		return cardIDInfo;
	}

	@Override
	public int getProtocol() throws DeviceException {
		Debug.debug("<<<<< MifareCardImpl getProtocol");
		// Protocol and status are not offered for this card type: both methods throw
		// DeviceException(-2) without reaching the reader.
		throw new DeviceException(-2);
	}

	@Override
	public int getCardStatus() throws DeviceException {
		Debug.debug("<<<<< MifareCardImpl getCardStatus");
		throw new DeviceException(-2);
	}

	@Override
	public boolean verifyKeyA(int sectorIndex, byte[] keyData) throws DeviceException {
		// verifyKeyA and verifyKeyB differ only in the key type passed to the reader's verify
		// call, and both return the reader's boolean unchanged.
		Debug.debug("<<<<< MifareCardImpl verifyKeyA");
		// 0: key A
		boolean bl = device.verify(0, sectorIndex, keyData);
		Debug.debug("MifareCardImpl verifyKeyA >>>>>");
		return bl;
	}

	@Override
	public boolean verifyKeyB(int sectorIndex, byte[] keyData) throws DeviceException {
		Debug.debug("<<<<< MifareCardImpl verifyKeyB");
		// 1: key B
		boolean bl = device.verify(1, sectorIndex, keyData);
		Debug.debug("MifareCardImpl verifyKeyB >>>>>");
		return bl;
	}

	@Override
	public byte[] readBlock(int sectorIndex, int blockOfSector) throws DeviceException {
		// The sector and block are formatted only for the debug log; the reader receives the raw
		// indexes, so any range check is left to it.
		String sectionAndBlock = "sectorIndex:" + sectorIndex + "blockOfSector:" + blockOfSector;
		Debug.debug("<<<<< MifareCardImpl readBlock," + sectionAndBlock);
		byte[] recvBuffer = device.readBlock(sectorIndex, blockOfSector);
		Debug.debug("MifareCardImpl readBlock >>>>>");
		return recvBuffer;
	}

	@Override
	public void writeBlock(int sectorIndex, int blockOfSector, byte[] sendBuffer) throws DeviceException {
		String sectionAndBlock = "sectorIndex:" + sectorIndex + "blockOfSector:" + blockOfSector;
		Debug.debug("<<<<< MifareCardImpl writeBlock," + sectionAndBlock);
		device.writeBlock(sectorIndex, blockOfSector, sendBuffer);
		Debug.debug("MifareCardImpl writeBlock >>>>>");
	}

	@Override
	public void writeValue(int sectorIndex, int blockOfSector, MoneyValue data) throws DeviceException {
		String sectionAndBlock = "sectorIndex:" + sectorIndex + "blockOfSector:" + blockOfSector;
		Debug.debug("<<<<< MifareCardImpl writeValue," + sectionAndBlock);
		// The MoneyValue object is passed to the reader unchanged; readValue returns whatever
		// MoneyValue the reader builds for the same sector and block.
		device.writeValue(sectorIndex, blockOfSector, data);
		Debug.debug("MifareCardImpl writeValue >>>>>");
	}

	@Override
	public MoneyValue readValue(int sectorIndex, int blockOfSector) throws DeviceException {
		String sectionAndBlock = "sectorIndex:" + sectorIndex + "blockOfSector:" + blockOfSector;
		Debug.debug("<<<<< MifareCardImpl readValue," + sectionAndBlock);
		MoneyValue objVal = device.readValue(sectorIndex, blockOfSector);
		Debug.debug("MifareCardImpl readValue >>>>>");
		return objVal;
	}

	@Override
	public boolean increaseValue(int sectorIndex, int blockOfSector, int value) throws DeviceException {
		String sectionAndBlock = "sectorIndex:" + sectorIndex + "blockOfSector:" + blockOfSector;
		Debug.debug("<<<<< MifareCardImpl increaseValue," + sectionAndBlock);
		// Increase and decrease pass the amount straight through and return the reader's boolean;
		// no sign or overflow check is made here.
		boolean bl = device.increaseValue(sectorIndex, blockOfSector, value);
		Debug.debug("MifareCardImpl increaseValue >>>>>");
		return bl;
	}

	@Override
	public boolean decreaseValue(int sectorIndex, int blockOfSector, int value) throws DeviceException {
		String sectionAndBlock = "sectorIndex:" + sectorIndex + "blockOfSector:" + blockOfSector;
		Debug.debug("<<<<< MifareCardImpl decreaseValue," + sectionAndBlock);
		boolean bl = device.decreaseValue(sectorIndex, blockOfSector, value);
		Debug.debug("MifareCardImpl decreaseValue >>>>>");
		return bl;
	}

	@Override
	public byte[] transmit(byte[] sendBuffer, int mode) throws DeviceException {
		Debug.debug("<<<<< MifareCardImpl transmit");
		// Uses the reader's transmit_level3 with the caller's mode, unlike the FeliCa wrapper,
		// which uses the plain transmit.
		byte[] retBuffer = device.transmit_level3(sendBuffer, mode);
		Debug.debug(" MifareCardImpl transmit>>>>>");
		return retBuffer;
	}

}

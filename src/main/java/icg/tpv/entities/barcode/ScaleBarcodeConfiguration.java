/*
 * Holds how scale barcodes are read for a POS and device as XML: the barcode format, the number of
 * decimal digits, the prefix code and the device's own configurations. A section scale module can
 * be attached with setSectionScaleModule, and hasSectionScaleModule then reports it while its id
 * is positive.
 */
package icg.tpv.entities.barcode;

import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ScaleBarcodeConfiguration extends XMLSerializable {

	@Element(required=false)
	public String barcodeFormat;

	@Element(required=false)
	public int decimalDigits;

	@Element(required=false)
	public int deviceId;

	@Element(required=false)
	public int posId;

	@Element(required=false)
	public int prefixCode;

	/**
	 * Each device configuration is an inline deviceConfiguration element, and the list starts
	 * empty.
	 */
	@ElementList(required=false, inline=true, entry="deviceConfiguration")
	private List<DeviceConfiguration> configurationList = new ArrayList<>();

	/**
	 * moduleId and moduleName are private and are only set together, through
	 * setSectionScaleModule.
	 */
	@Element(required=false)
	private int moduleId;

	@Element(required=false)
	private String moduleName;

	public ScaleBarcodeConfiguration() {
	}

	public List<DeviceConfiguration> getConfigurationList() {
		return configurationList;
	}

	public int getModuleId() {
		return moduleId;
	}

	/**
	 * A missing module name reads as an empty string.
	 */
	public String getModuleName() {
		return moduleName == null ? "" : moduleName;
	}

	/**
	 * True when the codes of this configuration are read by a section scale module.
	 */
	public boolean hasSectionScaleModule() {
		// A moduleId of 0 or below counts as no module, so setSectionScaleModule(0, "") leaves
		// none attached.
		return moduleId > 0;
	}

	public void setConfigurationList(List<DeviceConfiguration> configurationList) {
		this.configurationList = configurationList;
	}

	/**
	 * The section scale module that reads the codes of this configuration.
	 */
	public void setSectionScaleModule(int moduleId, String moduleName) {
		this.moduleId = moduleId;
		this.moduleName = moduleName;
	}
}

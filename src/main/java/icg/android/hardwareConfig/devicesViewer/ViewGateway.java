package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.GatewayDevice;

/**
 * Payment gateway card: the gateway is configured in its own screen, so the card only names it
 * and offers the delete button.
 */
public class ViewGateway extends ViewDeviceBase {

	private GatewayDevice gatewayDevice;

	public ViewGateway(Context context) {
		super(context);
		setImageId(DevicesViewer.GATEWAY_IMAGE);
		setDeviceName(MsgCloud.getMessage("Gateway"));
		isTestButtonVisible = false;
	}

	public void setDevice(GatewayDevice gatewayDevice) {
		this.gatewayDevice = gatewayDevice;
		invalidate();
	}

	public GatewayDevice getDevice() {
		return gatewayDevice;
	}
}

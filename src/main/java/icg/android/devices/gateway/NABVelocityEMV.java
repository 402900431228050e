package icg.android.devices.gateway;

import icg.gateway.entities.Gateway;

/**
 * NAB Velocity with chip cards: the same Velocity service, under its own gateway model.
 */
public class NABVelocityEMV extends NABVelocity {

	@Override
	public String getPluginName()
	{
		return Gateway.NABVelocityEMV.getName();
	}

	@Override
	public Gateway getGateway() {
		return Gateway.NABVelocityEMV;
	}
}

package es.lorlavan.paysys.ConnectionPinPad.bleconectivity;

// SHELL
public class BluetoothSppConnector {
}

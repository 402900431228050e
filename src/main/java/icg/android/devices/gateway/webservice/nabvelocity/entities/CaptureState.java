package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * Capture state of a Velocity transaction.
 */
public enum CaptureState {
    NotSet, ReadyForCapture, Captured, CapturedUndoPermitted, CaptureDeclined, CapturePending, CaptureError, CaptureUnknown, CannotCapture
}

/*
 * Returns a fixed text announcing a wait for the running thread to finish.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

private object ScannerUtilityShutdown7 : () -> String {
    override fun invoke() = "Waiting for running thread to finish"
}

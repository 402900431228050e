/*
 * Returns a fixed text saying the running thread has finished and the code is exiting.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

private object ScannerUtilityShutdown8 : () -> String {
    override fun invoke() = "Running thread is finished, exiting.."
}

/*
 * A suspend lambda that ignores its CoroutineScope argument and passes the captured ScannerResult
 * to the utility's multiScanCallback. It runs on whatever dispatcher the launching coroutine uses.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

import kotlinx.coroutines.CoroutineScope

internal class ScannerUtilitySendMultiResult23(
        private val utility: ScannerUtility,
        private val result: ScannerUtility.ScannerResult
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        utility.multiScanCallback(result)
    }
}

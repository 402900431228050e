/*
 * Builds and reads the intents for a reversal round trip between the calling app and the app named
 * by packageName. On the caller side, createIntent stores the request, puts it in an intent and
 * sets an explicit target package. parseResult then turns the reply into a ReversalResult. If no
 * usable reply comes back, it makes one with status MISSING instead. On the other app's side,
 * reversalPayload reads the request and finishWithReversalResult sends the reply back.
 */
package eu.quamera.lab.smartpos.sdk.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import eu.quamera.lab.smartpos.sdk.Log
import eu.quamera.lab.smartpos.sdk.client.ManagerNotRegisteredException
import eu.quamera.lab.smartpos.sdk.getNow
import eu.quamera.lab.smartpos.sdk.payload.ResultPayload
import eu.quamera.lab.smartpos.sdk.payload.ReversalResult
import eu.quamera.lab.smartpos.sdk.payload.ReversalResultDsl
import eu.quamera.lab.smartpos.sdk.payload.ReversalStatus
import java.util.UUID

class ReversalActivityResultContract(
    private var packageName: String?
) : ActivityResultContract<ResultPayload, ReversalResult>() {

    /**
     * Kept so parseResult can attach the request to a fallback result. If createIntent has not run
     * on this instance, the fallback is built without it.
     */
    private lateinit var payload: ResultPayload

    override fun createIntent(context: Context, input: ResultPayload): Intent {
        // The request is stored before the package check, so it is kept even when the next lines
        // throw.
        payload = input
        return Intent().apply {
            Log.d(TAG) { "Creating Reversal intent in contract" }
            putExtra(REVERSAL_DATA_KEY, input)
            action = REVERSAL_ACTION
            // A null packageName stops the intent from being built at all. A non-null one makes
            // the intent explicit, so only that app can receive the action.
            `package` = packageName ?: throw ManagerNotRegisteredException()
        }
    }

    // A result is only accepted when it comes back with result code 2
    override fun parseResult(resultCode: Int, intent: Intent?): ReversalResult =
        intent?.extras?.getParcelable<ReversalResult>(REVERSAL_RESULT_KEY)
            ?.takeIf { resultCode == 2 }
            ?: run {
                // No ID comes back in this case, so the fallback gets a fresh random one. A reply
                // with any code other than 2 also ends up here, and its contents are dropped.
                val backupUid = UUID.randomUUID()
                Log.w(TAG) { "No Reversal result found, creating backup one" }
                ReversalResultDsl().apply {
                    uuid = backupUid
                    status = ReversalStatus.MISSING
                    epochTimestamp = getNow()
                    aux.put("cause").value("no response")
                    if (::payload.isInitialized) data = payload
                }.build()
            }

    companion object {

        private const val TAG = "Nets.ReversalContract"
        const val REVERSAL_ACTION = "eu.quamera.lab.smartpos.sdk.REVERSAL_ACTION"
        const val REVERSAL_DATA_KEY = "eu.quamera.lab.smartpos.sdk.REVERSAL_EXTRA"
        const val REVERSAL_RESULT_KEY = "eu.quamera.lab.smartpos.sdk.REVERSAL_RESULT"

        /**
         * Extension property on [Intent] to retrieve simply the Reversal payload from
         * received [Intent], or null if missing.
         */
        val Intent.reversalPayload: ResultPayload?
            get() = extras?.getParcelable<ResultPayload>(REVERSAL_DATA_KEY)

        /**
         * Result code 2 is the value parseResult requires. finish() then closes the activity so
         * the caller receives the reply.
         */
        fun Activity.finishWithReversalResult(result: ReversalResult) {
            Log.d(TAG) { "Returning Reversal result with ID: ${result.uuid}" }
            Intent().apply {
                putExtra(REVERSAL_RESULT_KEY, result)
            }.also { intent ->
                setResult(2, intent)
                finish()
            }
        }

        /**
         * requireActivity throws if the fragment is not attached, so this only works while the
         * fragment belongs to an activity.
         */
        fun Fragment.finishWithReversalResult(result: ReversalResult) {
            requireActivity().finishWithReversalResult(result)
        }
    }
}

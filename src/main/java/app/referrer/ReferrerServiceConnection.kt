/*
 * Receives service connection callbacks in three modes chosen by kind, and casts binderQueue and
 * binderConsumed differently in each mode. For kind 0, the binder is resolved to a C_2, and the
 * outcome is logged through the helper's MeasurementHost logger. On success a ReferrerTask is
 * scheduled. For kind 1, the binder is turned into a ReferrerService and stored on the
 * ReferrerClient, and then the SetupListener is notified. For kind 2, built by the no-arg
 * constructor, the binder is put into a blocking deque, and takeBinder can take it out once.
 */
package app.referrer

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import com.google.android.gms.internal.measurement.A_2
import com.google.android.gms.internal.measurement.C_2
import listeners.SetupListener
import referral.InstallReferrerHelper
import referral.ReferrerLogging
import referrerapi.ReferrerService
import referrerapi.ReferrerServiceProxy
import referrerclient.ReferrerClient
import tasks.ReferrerTask
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicBoolean

// kind 0 and 1 hand the connection to the owner held in binderQueue; kind 2 queues the binder itself
class ReferrerServiceConnection(
    val binderQueue: Any?,
    val kind: Int,
    val binderConsumed: Any?,
) : ServiceConnection {

    /**
     * In kind 2, binderQueue is the deque the callback fills, and binderConsumed is the flag that
     * takeBinder sets.
     */
    constructor() : this(LinkedBlockingDeque<IBinder>(), 2, AtomicBoolean(false))

    override fun onServiceConnected(name: ComponentName, service: IBinder?) {
        val target = binderQueue
        when (kind) {
            0 -> {
                val helper = target as InstallReferrerHelper
                if (service != null) {
                    try {
                        // queryLocalInterface returns the same-process implementation when there
                        // is one. Otherwise the binder is wrapped in A_2 with the interface
                        // descriptor and 5.
                        val iface: IInterface? = service.queryLocalInterface(
                            "com.google.android.finsky.externalreferrer.IGetInstallReferrerService"
                        )
                        val referrerService: C_2? = if (iface is C_2) {
                            iface
                        } else {
                            A_2(
                                service,
                                "com.google.android.finsky.externalreferrer.IGetInstallReferrerService",
                                5
                            )
                        }
                        if (referrerService == null) {
                            val logger = (helper.host as MeasurementHost).logger
                            MeasurementHost.checkInitialized(logger)
                            logger.error.log("Install Referrer Service implementation was not found")
                        } else {
                            val logger = (helper.host as MeasurementHost).logger
                            MeasurementHost.checkInitialized(logger)
                            logger.verbose.log("Install Referrer Service connected")
                            val scheduler = (helper.host as MeasurementHost).scheduler
                            MeasurementHost.checkInitialized(scheduler)
                            // The work with the resolved service is passed to the host's scheduler
                            // as a ReferrerTask instead of running inside the callback. This
                            // connection is passed in twice.
                            scheduler.runTask(ReferrerTask(this, referrerService, this))
                        }
                    } catch (e: RuntimeException) {
                        val logger = (helper.host as MeasurementHost).logger
                        MeasurementHost.checkInitialized(logger)
                        logger.error.logWithValue("Exception occurred while calling Install Referrer API", e)
                    }
                } else {
                    val logger = (helper.host as MeasurementHost).logger
                    MeasurementHost.checkInitialized(logger)
                    logger.error.log("Install Referrer connection returned with null binder")
                }
            }
            1 -> {
                ReferrerLogging.logVerbose("Install Referrer service connected.")
                // A null binder gives a null service. The client still moves to state 2, and the
                // listener still receives 0.
                val referrerService: ReferrerService? = if (service == null) {
                    null
                } else {
                    val iface: IInterface? = service.queryLocalInterface(
                        "com.google.android.finsky.externalreferrer.IGetInstallReferrerService"
                    )
                    if (iface is ReferrerService) {
                        iface
                    } else {
                        val proxy = ReferrerServiceProxy()
                        // Used when no local implementation exists: the proxy holds the remote
                        // binder.
                        proxy.remote = service
                        proxy
                    }
                }
                val client = target as ReferrerClient
                client.service = referrerService
                // The client state is 2 after connecting and 0 after disconnecting. The listener
                // is called only after the service and state are stored, so it sees them already
                // set. In this mode binderConsumed holds the SetupListener.
                client.state = 2
                (binderConsumed as SetupListener).onSetupFinished(0)
            }
            else -> {
                // A null binder is not queued, so takeBinder keeps waiting for a later connection.
                if (service != null) {
                    try {
                        (target as LinkedBlockingDeque<IBinder>).put(service)
                    } catch (e: InterruptedException) {
                        // The binder is dropped when interrupted
                    }
                }
            }
        }
    }

    /**
     * Kind 1 clears the stored service and resets the client state to 0. Kind 0 only logs. Kind 2
     * does nothing, so a binder already in the deque stays there.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        when (kind) {
            0 -> {
                val logger = ((binderQueue as InstallReferrerHelper).host as MeasurementHost).logger
                MeasurementHost.checkInitialized(logger)
                logger.verbose.log("Install Referrer Service disconnected")
            }
            1 -> {
                ReferrerLogging.logWarn("Install Referrer service disconnected.")
                val client = binderQueue as ReferrerClient
                client.service = null
                client.state = 0
            }
            else -> {
            }
        }
    }

    /**
     * Blocks until a binder is available and returns it.
     */
    fun takeBinder(): IBinder {
        // getAndSet makes this a single use: a second call fails the check and throws
        // IllegalStateException, even if more binders are queued. take() blocks the calling thread
        // until onServiceConnected puts in a binder. Called on the thread that delivers that
        // callback, it would hold back the delivery it is waiting for.
        check(!(binderConsumed as AtomicBoolean).getAndSet(true)) { "Binder already consumed" }
        return (binderQueue as LinkedBlockingDeque<*>).take() as IBinder
    }
}

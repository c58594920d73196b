package com.cyretor.rasamrecipesintamil.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

/**
 * Bound service that hands the system the sync adapter's binder.
 */
class RecipeSyncService : Service() {

    /**
     * The adapter lives in the companion, so every service instance in the process shares it and
     * it outlives onDestroy.
     */
    companion object {
        // Storage for an instance of the sync adapter
        private var sSyncAdapter: RecipeSyncAdapter? = null
        // Used to help synchronize access to sSyncAdapter
        private val sSyncAdapterLock = Object()
        private val LOG_TAG = RecipeSyncService::class.java.name
    }

    /*
     * Instantiate the sync adapter object.
     */

    override fun onCreate() {
        Log.i(LOG_TAG, "Service created" )

        /*
         * Create the sync adapter as a singleton.
         */
        synchronized(sSyncAdapterLock) {

            // The check runs under the lock, so concurrent creations build only one adapter.
            // onBind dereferences it with !!, relying on onCreate running first.
            if (sSyncAdapter == null) {
                sSyncAdapter = RecipeSyncAdapter(applicationContext, true)
            }
        }
    }
    /**
     * Return an object that allows the system to invoke
     * the sync adapter.
     *
     */
    override fun onBind(intent: Intent): IBinder {

        /*
         * Get the object that allows external processes
         * to call onPerformSync().
         */
        return sSyncAdapter!!.getSyncAdapterBinder()
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.i(LOG_TAG, "Service destroyed" )

    }
}

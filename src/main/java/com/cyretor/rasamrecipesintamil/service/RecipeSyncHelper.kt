package com.cyretor.rasamrecipesintamil.service

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.preference.PreferenceManager
import com.cyretor.rasamrecipesintamil.R

object RecipeSyncHelper {

    private val LOG_TAG = RecipeSyncHelper::class.java.name + " => "
    /**
     * addPeriodicSync takes seconds, while sync_frequency_time holds minutes. A value of 60
     * becomes 3600 seconds.
     */
    private val SECONDS_PER_MINUTE = 60L

    /**
     * Requests an immediate sync for the app's sync account.
     */
    fun TriggerRefresh(ctx: Context) {
        val b = Bundle().also{
            it.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true) // Disable sync backoff and ignore sync preferences. In other words...perform sync NOW!
            it.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        }
        ContentResolver.requestSync(
            AuthenticatorService.GetAccount(ctx),
            ctx.getString(R.string.sync_content_authority),
            b
        )
    }

    /**
     * Always returns the account built from the name and type resources, whether it was just added
     * or already existed.
     */
    fun CreateSyncAccount(ctx: Context) : Account {
        // Create account, if it's missing. (Either first run, or user has deleted account.)

        val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        // This is read before any write below, so it shows whether an earlier call finished setup.
        val isSetupCompletePreference =
            prefs.getBoolean(ctx.getString(R.string.PREF_SETUP_COMPLETE), false);

        val newAccount = Account(
            ctx.getString(R.string.account_name),
            ctx.getString(R.string.account_type),
        )

        val accountManager =
            ctx.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager

        var isAccountCreated = false

        // addAccountExplicitly returns false when the account already exists, so sync settings are
        // configured only on the first add.
        if (accountManager.addAccountExplicitly(
                newAccount,
                null, /* Password */
                null /* User data */)) {

                ContentResolver.setIsSyncable(newAccount, ctx.getString(R.string.sync_content_authority), 1);

                /*
                 * Enable periodic sync so the sync adapter's onPerformSync will run in the background
                 * without any input from the user.
                 */
                ContentResolver.setSyncAutomatically(newAccount, ctx.getString(R.string.sync_content_authority), true);

                ContentResolver.addPeriodicSync(newAccount,
                    ctx.getString(R.string.sync_content_authority),
                    Bundle(),
                    (ctx.getString(R.string.sync_frequency_time).toLong() * SECONDS_PER_MINUTE))

            Log.i(LOG_TAG, "The account created for the first time....")

            isAccountCreated = true
        }

        /*
         * Perform the initial sync by request when the account was just created or the setup
         * has not been completed yet, and mark the setup as complete.
         */
        if (isAccountCreated || !isSetupCompletePreference) {

            // This also runs when the account exists but the setup flag was never saved.
            TriggerRefresh(ctx)

            // apply writes asynchronously. Once the flag is true, later calls with an existing
            // account request no sync.
            PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putBoolean(ctx.getString(R.string.PREF_SETUP_COMPLETE), true)
                .apply()

            Log.i(LOG_TAG, "The account exists or some other error occurred.")
        }

        return newAccount
    }
}

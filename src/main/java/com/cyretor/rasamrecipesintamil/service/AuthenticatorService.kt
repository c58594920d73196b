package com.cyretor.rasamrecipesintamil.service

import android.accounts.Account
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.cyretor.rasamrecipesintamil.R

class AuthenticatorService : Service() {
    // Instance field that stores the authenticator object
    private var mAuthenticator: Authenticator? = null

    companion object {
        /**
         * Name and type come from string resources. Each call returns a new Account, and Account
         * equality compares name and type.
         */
        fun GetAccount(context: Context): Account {
            val accountName = context.getString(R.string.account_name)
            return Account(accountName, context.getString(R.string.account_type))
        }
    }
    override fun onCreate() {
        // Create a new authenticator object
        mAuthenticator = Authenticator(this)
    }

    /**
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    override fun onBind(intent: Intent): IBinder? {
        // The system always runs onCreate before onBind, so the authenticator is set by the time
        // !! is evaluated.
        return mAuthenticator!!.iBinder
    }
}

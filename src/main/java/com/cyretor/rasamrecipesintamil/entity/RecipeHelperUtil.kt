/*
 * Stateless helpers used from screens and the network layer. They sign an OkHttp request into an
 * HMAC header value, turn a stored date into a readable one, register the app's notification
 * channel, and open a share chooser. The signing helpers chain: getHmacAuthCode builds the message
 * text and getAuthCode turns it into a Base64 HMAC-SHA256 value. Failures inside either step are
 * logged, not thrown, so a request still gets a header value.
 */
package com.cyretor.rasamrecipesintamil.entity

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Base64
import android.util.Log
import com.cyretor.rasamrecipesintamil.R
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Request

class RecipeHelperUtil {
    private val LOG_TAG = RecipeHelperUtil::class.java.name
    /**
     * Keys HMAC-SHA256 with the key text's UTF-8 bytes, then signs the message's UTF-8 bytes. Any
     * exception is logged and leaves the result as an empty string.
     */
    private fun getAuthCode(secretAccessKey: String, message: String): String {
        var authCode = ""
        try {
            val sha256_HMAC = Mac.getInstance("HmacSHA256")
            val secret_key = SecretKeySpec(secretAccessKey.toByteArray(), "HmacSHA256")
            sha256_HMAC.init(secret_key)
            val hash = sha256_HMAC.doFinal(message.toByteArray())
            authCode = Base64.encodeToString(hash, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.i(LOG_TAG, e.message.toString())
        }
        // Base64.DEFAULT wraps lines and ends with a line break, so both break characters are
        // removed to keep the value on one line inside the colon-joined header.
        return authCode.replace("\n", "").replace("\r", "")
    }

    fun convertRoomDbDate(dateString: String?): String {
        var formattedDate = ""
        if (dateString != null) {
            val inputDateFormat = SimpleDateFormat("yyyy-MM-dd")
            try {
                // Only the text before the first space is parsed. An input made of a date, a space
                // and a time therefore loses its time part.
                val inputDate = inputDateFormat.parse(dateString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0])
                // Gives the full month name, a two-digit day and the year, in the device's default
                // locale.
                val outputDateFormat = SimpleDateFormat("MMMM dd, yyyy")
                formattedDate = outputDateFormat.format(inputDate!!)
            } catch (e: ParseException) {
              e.printStackTrace()
            }
        }
        // Stays empty when the input is null or fails to parse.
        return formattedDate
    }

    fun createNotificationChannel(context: Context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_channel_name)
            val description = context.getString(R.string.notification_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The id comes from resources, so notifications must be posted under the same id to
            // land in this channel.
            val channel = NotificationChannel(context.getString(R.string.notification_channel_id), name, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = context.getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Returns appId:signature:nonce:timestamp, where the signed text is appId, method, encoded
     * path, timestamp and nonce joined with no separators, then the Base64 MD5 of a non-empty body.
     */
    fun getHmacAuthCode(context: Context, request: Request): String {
        val appId = context.getString(R.string.Api_app_id)
        val token = context.getString(R.string.api_app_key)
        val path = request.url().encodedPath()
        val method = request.method()
        // Seconds since the epoch, not milliseconds.
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        // A fresh random nonce on each call means two signatures made in the same second still
        // differ.
        val nonce = UUID.randomUUID().toString()
        var hmacAuthCode = appId + method + path + timeStamp + nonce
        try {
            // Any exception in this block is only logged, and the signature is then built without
            // the body hash.
            if (request.body()!!.contentLength() > 0) {
                val md = MessageDigest.getInstance("MD5")
                val body = okio.Buffer()
                // Copies the body into a buffer so its bytes can be hashed.
                request.body()!!.writeTo(body)
                val md5Data = md.digest(body.readByteArray())
                // Unlike the final signature, this Base64 text keeps the line break that DEFAULT
                // adds before it is appended.
                val requestContent = Base64.encodeToString(md5Data, Base64.DEFAULT)
                hmacAuthCode += requestContent
            }
        } catch (e: Exception) {
              Log.i(LOG_TAG, e.message.toString())
        }
        // Keyed by the api_app_key resource string.
        val authCode = getAuthCode(token, hmacAuthCode)
        return "$appId:$authCode:$nonce:$timeStamp"
    }

    /**
     * The shared text is the prompt string followed directly by the link string, with no separator
     * between them.
     */
    fun shareThisApp(context: Activity) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.down_load_this_app))
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            context.getString(R.string.down_load_this_app) + context.getString(R.string.app_default_dynamics_link)
        )
        val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_this_app))
        context.startActivity(shareIntent)
    }

    /**
     * Builds the same text share as shareThisApp, with the fixed link taken from resources.
     */
    fun generateAndShareShortDynamicLink(context: Activity) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.down_load_this_app))
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            context.getString(R.string.down_load_this_app) + context.getString(R.string.app_default_dynamics_link)
        )
        val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_this_app))
        context.startActivity(shareIntent)
    }
}

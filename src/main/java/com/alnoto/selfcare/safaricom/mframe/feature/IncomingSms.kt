/*
 * Receives SMS Retriever broadcasts from Google Play services. When the status is SUCCESS, it
 * pulls one token out of the message text and passes it to MyApplication.sessionHolder through
 * onResult. It ignores other actions, non-success statuses and messages without a colon, and it
 * logs errors raised while reading the message instead of throwing them.
 */
package com.alnoto.selfcare.safaricom.mframe.feature

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.alnoto.selfcare.safaricom.MyApplication
import app.ui.Logger

class IncomingSms : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        if (intent != null) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val bundle = intent.extras
                val status = bundle?.get(SmsRetriever.EXTRA_STATUS) as Status

                if (status.statusCode == CommonStatusCodes.SUCCESS) {
                    // Get SMS message contents
                    try {
                        val message = bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                        Logger.debug("SMS_RECEIVED", message)
                        // Keeps the text between the first and second colon, trims it and takes
                        // its first space-separated word, so "Code: 4821 expires soon" gives
                        // "4821".
                        val parts = message.split(":")
                        if (parts.size >= 2) {
                            val trans = parts[1].trim()
                            val transParts = trans.split(" ")
                            MyApplication.sessionHolder?.onResult(transParts[0].trim())
                        }
                    } catch (e: Exception) {
                        Logger.error("SMS_RECEIVED ERROR", e.toString(), e)
                    }
                }
            }
        }
    }


}

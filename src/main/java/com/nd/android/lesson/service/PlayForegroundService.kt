/*
 * Runs a started, non-bindable service that keeps an ongoing notification posted and holds itself
 * in the foreground while it lives. Each start command recreates the channel on Android O and
 * later, then builds a notification. Its title is the app label, its text embeds the start
 * intent's "title" extra, and tapping it opens the app's launch activity. onDestroy takes the
 * notification down again.
 */
package com.nd.android.lesson.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.nd.android.lesson.R

class PlayForegroundService : Service() {

    companion object {
        const val CHANNEL_ID = "PlayForegroundServiceChannel"
        const val SERVICE_ID = 1001
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Reads the label through PackageManager using this app's own package name, so the lookup
     * targets an installed package.
     */
    private fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        val applicationInfo: ApplicationInfo =
            packageManager.getApplicationInfo(context.packageName, 0)
        return packageManager.getApplicationLabel(applicationInfo).toString()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        // FLAG_IMMUTABLE only exists from API 23 (M), so it is OR-ed in just there; older devices
        // get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = flag or PendingIntent.FLAG_IMMUTABLE
        }
        val notificationIntent = packageManager.getLaunchIntentForPackage(
            packageName
        )
        // Request code 0 plus FLAG_UPDATE_CURRENT makes every start reuse one PendingIntent
        // instead of creating a new one each time.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, flag)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(
                getAppName(this)
            )
            .setContentText(getString(R.string.bk_play_service_content, intent?.getStringExtra("title")))
            .setContentIntent(pendingIntent)
            .setSmallIcon(applicationInfo.icon)
            .setOngoing(true) // 设置为持续性通知
            .build()
        // The fixed SERVICE_ID means repeated starts replace the single notification rather than
        // stacking new ones.
        startForeground(SERVICE_ID, notification)
        return super.onStartCommand(intent, flag, startId)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        stopForeground(true) // 移除通知
        super.onDestroy()
    }

    private fun createNotificationChannel() {
        // Channels exist only from Android O; creating a channel whose ID already exists just
        // updates it, so repeating this on every start adds no duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.bk_player_notification_channel),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager!!.createNotificationChannel(channel)
        }
    }
}

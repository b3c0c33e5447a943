/*
 * Builds the session block sent with requests: company, member and session ids, platform,
 * language, an app version string and the device id. The no-argument constructor keeps only the
 * field defaults, so version stays empty and deviceId stays null. The activity constructors also
 * read build and package info to fill those two fields.
 */
package tr.syvevex.uskudar.mobilvatandas.model

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

class SessionParameters {
    private var currentCompanyId: Int = 3440
    /**
     * Constants values are read when each instance is created, so later changes to them reach only
     * instances created afterwards.
     */
    private var originatorMemberId: Int? = Constants.originatorMemberId
    private var proxyMemberId: Int? = null
    private var sessionId: String? = Constants.sessionId
    private var platform: String = "mobile"
    private val language: String = "tr"
    private var version: String? = ""
    private var deviceId: String? = null

    constructor()

    @SuppressLint("HardwareIds")
    constructor(activity: Activity) {
        currentCompanyId = 3440
        originatorMemberId = Constants.originatorMemberId
        proxyMemberId = null
        sessionId = Constants.sessionId

        val versionRelease = Build.VERSION.RELEASE
        val versionSDK = Build.VERSION.SDK_INT
        var versionName = "-"
        try {
            // versionName stays "-" when the package info has no version name or the lookup throws
            // NameNotFoundException.
            versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: "-"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // For example, release 13, SDK 33 and version name 1.4.2 give "Android-13 (33), 1.4.2".
        version = "Android-$versionRelease ($versionSDK), $versionName"
        // Reads the ANDROID_ID value from secure settings, which is why the HardwareIds lint
        // warning is suppressed.
        deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
    }

    @SuppressLint("HardwareIds")
    constructor(activity: Activity, platform: String) : this(activity) {
        currentCompanyId = 3440
        originatorMemberId = Constants.originatorMemberId
        proxyMemberId = null
        sessionId = Constants.sessionId
        this.platform = platform

        val versionRelease = Build.VERSION.RELEASE
        val versionSDK = Build.VERSION.SDK_INT
        var versionName = "-"
        try {
            versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: "-"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        version = "Android-" + versionRelease + " (" + versionSDK + "), " + versionName
        deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
    }
}

// Stand-in for the AMap location SDK (com.amap.api.location), with the members LocationHelper calls: a fix is the newest
// last known location of Android's LocationManager, and its address comes from Android's Geocoder.
package com.amap.api.location

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import java.io.IOException

/** One answer: errorCode 0 with the place, else the reason there is none. */
class AMapLocation(val errorCode: Int) {
    var province: String = ""
    var city: String = ""
    var district: String = ""
    var poiName: String = ""
    var aoiName: String = ""
    var adCode: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    override fun toString() = "AMapLocation(errorCode=$errorCode, $latitude,$longitude $province $city $district $aoiName)"

    companion object {
        /** No enabled provider has a fix (or the location permission is missing). */
        const val NO_FIX = 1
        /** There is a fix, but the geocoder has no address for it. */
        const val NO_ADDRESS = 2
    }
}

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}

class AMapLocationClientOption {
    var locationMode = AMapLocationMode.Hight_Accuracy
    var isOnceLocation = false
    var isOnceLocationLatest = false
    var isNeedAddress = false
    var httpTimeOut = 30000L

    enum class AMapLocationMode { Hight_Accuracy }
}

class AMapLocationClient(private val context: Context) {
    private var listener: AMapLocationListener? = null
    private val geocoder = Geocoder(context)
    private val main = Handler(Looper.getMainLooper())
    private var started = 0

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    /** Every start answers once, with the address: what LocationHelper's options ask for. */
    fun setLocationOption(option: AMapLocationClientOption) {}

    /** Looks the place up off the main thread and answers on it, unless stopLocation comes first. */
    fun startLocation() {
        val run = ++started
        Thread {
            val answer = locate()
            main.post { if (run == started) listener?.onLocationChanged(answer) }
        }.start()
    }

    fun stopLocation() {
        started++
    }

    private fun locate(): AMapLocation {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        } ?: return AMapLocation(AMapLocation.NO_FIX)
        val address = try {
            geocoder.getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        } ?: return AMapLocation(AMapLocation.NO_ADDRESS)
        return AMapLocation(0).apply {
            province = address.adminArea.orEmpty()
            city = address.locality.orEmpty()
            district = address.subLocality.orEmpty()
            poiName = address.featureName.orEmpty()
            aoiName = address.premises.orEmpty()
            // Android's address has no administrative area code: the postal code, else the country's, stands in.
            adCode = address.postalCode ?: address.countryCode.orEmpty()
            latitude = fix.latitude
            longitude = fix.longitude
        }
    }
}

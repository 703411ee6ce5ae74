// Minimal stand-in for the AMap location SDK (com.amap.api.location), only so that LocationHelper compiles:
// AMapLocationClient.startLocation answers with a failed fix (no location provider is wired yet).
package com.amap.api.location

import android.content.Context

class AMapLocation(val errorCode: Int) {
    var province: String = ""
    var city: String = ""
    var district: String = ""
    var poiName: String = ""
    var aoiName: String = ""
    var adCode: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    override fun toString() = "AMapLocation(errorCode=$errorCode)"

    companion object {
        /** The fix failed: no location is available. */
        const val ERROR_CODE_FAILURE_LOCATION = 12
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

class AMapLocationClient(context: Context) {
    private var listener: AMapLocationListener? = null

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {}

    fun startLocation() {
        listener?.onLocationChanged(AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION))
    }

    fun stopLocation() {}
}

/*
 * Wraps one AMap location client in a one-shot locator that writes each fix into a shared CityInfo
 * and passes it to a single callback. The lazy companion instance runs setup from init, so the
 * client and its options exist before any locate call. locate stores the callback and restarts the
 * client; the AMap listener then fills cityInfo, calls onLocated and stops the client, so each
 * request gives at most one callback.
 */
package app.common.rx

import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.data.model.CityInfo
import com.core.app.App

public class LocationHelper private constructor() {
    companion object {
        val instance: LocationHelper by lazy {
            LocationHelper()
        }
    }

    /**
     * Assigned only in setup and used by both locate and the callback that stops the client after
     * each fix.
     */
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * One shared instance is reused for every fix: a successful fix sets every place field, a
     * failed one only the state.
     */
    private var cityInfo: CityInfo? = CityInfo()
    /**
     * Holds only the latest caller: a second locate before the fix arrives replaces it, and only
     * the newer listener hears the result.
     */
    private var listener: Listener? = null

    private val locationListener = AMapLocationListener { amapLocation: AMapLocation? ->
        if (amapLocation != null) {
            // 定位成功回调信息，设置相关消息
            if (amapLocation.errorCode == 0) {
                Log.e("123:", "province:" + amapLocation.province + "=city:" + amapLocation.city + "=district" + amapLocation.district)
                Log.e("123:", "poiName:" + amapLocation.poiName + "=aoiName:" + amapLocation.aoiName)
                Log.e("123:", "amapLocation:$amapLocation")
                // A fix with errorCode 0 but no adCode counts as failed. Only state drops to 0,
                // and province, city and coordinates keep the values from any earlier fix.
                if (TextUtils.isEmpty(amapLocation.adCode)) {
                    cityInfo?.state = 0
                // 香港、澳门使用固定的行政区编码
                } else if (amapLocation.city.contains("香港")) {
                    cityInfo?.province = amapLocation.province
                    cityInfo?.city = amapLocation.city
                    cityInfo?.district = amapLocation.district
                    cityInfo?.aoiName = amapLocation.aoiName
                    cityInfo?.state = 1
                    // This fixed code replaces adCode, which is ignored on this branch.
                    cityInfo?.code = "810000"
                    cityInfo?.latitude = amapLocation.latitude
                    cityInfo?.longitude = amapLocation.longitude
                } else if (amapLocation.city.contains("澳门")) {
                    cityInfo?.province = amapLocation.province
                    cityInfo?.city = amapLocation.city
                    cityInfo?.district = amapLocation.district
                    cityInfo?.aoiName = amapLocation.aoiName
                    cityInfo?.state = 1
                    cityInfo?.code = "820000"
                    cityInfo?.latitude = amapLocation.latitude
                    cityInfo?.longitude = amapLocation.longitude
                } else {
                    cityInfo?.province = amapLocation.province
                    cityInfo?.city = amapLocation.city
                    cityInfo?.district = amapLocation.district
                    cityInfo?.aoiName = amapLocation.aoiName
                    cityInfo?.latitude = amapLocation.latitude
                    cityInfo?.longitude = amapLocation.longitude
                    cityInfo?.state = 1
                    // Other places copy adCode as it is. This branch and the two above set the
                    // same fields and differ only in where code comes from.
                    cityInfo?.code = amapLocation.adCode
                }
            } else {
                cityInfo?.state = 0
            }
            // Fires for success and failure alike, but is skipped when the SDK delivers a null
            // location. Callers must check state, because the place fields may be stale when it is
            // 0.
            listener?.onLocated(cityInfo)
        }
        // 停止定位
        if (null != mLocationClient) {
            // Runs even for a null location, so the session always ends after one callback.
            mLocationClient.stopLocation()
        }
    }

    init {
        setup()
    }

    /**
     * Stops any running request before starting, so an earlier pending request is dropped.
     */
    fun locate(listener: Listener) {
        if (null != mLocationClient) {
            this.listener = listener
            // 停止定位
            mLocationClient.stopLocation()
            // 开始定位
            mLocationClient.startLocation()
        }
    }

    fun setup() {
        mLocationClient = AMapLocationClient(App.context)
        mLocationClient.setLocationListener(locationListener)
        mLocationOption = AMapLocationClientOption()
        // 使用高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 单次定位
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest = true
        // 地址信息
        mLocationOption.isNeedAddress = true
        // The timeout is in milliseconds, so 10000 means 10 seconds.
        mLocationOption.httpTimeOut = 10000
        mLocationClient.setLocationOption(mLocationOption)
    }

    /**
     * Receives the shared CityInfo. Its state is 1 only after a fix that had an adCode.
     */
    interface Listener {
        fun onLocated(info: CityInfo?)
    }
}

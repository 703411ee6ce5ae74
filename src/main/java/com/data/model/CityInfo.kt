/*
 * A plain holder for a location fix, where latitude and longitude default to 0.0 when no place was
 * found.
 */
package com.data.model

/**
 * One location fix: state 1 means the fields below hold a place, 0 that locating failed.
 */
class CityInfo {
    var state: Int? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var aoiName: String? = null
    var code: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}

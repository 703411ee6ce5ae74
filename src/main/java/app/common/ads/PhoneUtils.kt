/*
 * Validates phone-number text, where the regex must match the entire string.
 */
package app.common.ads

object PhoneUtils {
    /** A mainland China mobile number: 11 digits, 1 then 3-9. */
    fun isPhoneNumber(phone: String): Boolean = Regex("1[3-9]\\d{9}").matches(phone)
}

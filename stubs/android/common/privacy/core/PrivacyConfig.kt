// Stand-in for the ad SDK's privacy setting (personalised ads): there is no ad SDK to tell.
package common.privacy.core

object PrivacyConfig {
    fun setPersonalized(personalized: Boolean) {}
}

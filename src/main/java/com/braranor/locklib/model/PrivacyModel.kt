/*
 * Holds a privacy page url and a wifi flag, each exposed through a getter that returns the stored
 * value unchanged.
 */
package com.braranor.locklib.model

data class PrivacyModel(val url: String, val wifi: Boolean) {
    val privacyUrl: String
        get() {
            return try {
                url
            } catch (e: Exception) {
                ""
            }
        }

    val wifiState: Boolean
        get() {
            return try {
                wifi
            } catch (e: Exception) {
                false
            }
        }
}

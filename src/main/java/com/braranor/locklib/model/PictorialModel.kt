/*
 * Holds one wallpaper entry with its thumbnail, events and source fields, and derives a numeric
 * timestamp from the created string.
 */
package com.braranor.locklib.model

import app.pictorial.PictorialUtils

data class PictorialModel(
    val id: String,
    val name: String?,
    val branding: String?,
    val url: String,
    val description: String?,
    val created: String,
    val thumbnail: PictorialThumb,
    val sn: String?,
    val events: PictorialEvent?,
    val position: Int? = 0,
    val raw_id: String?
) {
    val date: Long
        get() {
            // Parsed again on every read; a null parse result or any thrown exception leaves 0.
            var time = 0L
            try {
                val result = PictorialUtils.parseDate(created)
                if (result != null)
                    time = result.time
            } catch (e: Exception) {
            }
            return time

        }
}

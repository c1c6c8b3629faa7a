/*
 * Mutable event record whose uuid defaults to creation-time epoch milliseconds.
 */
package com.braranor.locklib.model

data class EventData(
        var offset: Int = 0,
        var uuid: String = System.currentTimeMillis().toString(),
        var rawId: String? = null
)

/*
 * Three optional callback strings, for a card's available, visible and click events.
 */
package com.braranor.locklib.model

data class PictorialEvent(
    val available: String?,
    val visible: String?,
    val click: String?
)

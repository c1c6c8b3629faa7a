/*
 * Converts a fetched pictorial configuration into card data keyed by display slot. handleList
 * builds a PictorialItem from each PictorialModel and files it in a SparseArray under the model's
 * position.
 */
package com.braranor.locklib.model

import android.util.SparseArray
import app.pictorial.CardData
import java.util.Locale

data class PictorialAdConfig(val config_id: Int, val timestamp: Long,
                             val updated_at: Long,
                             val list: List<PictorialModel>?) {


    /**
     * Returns null when list is null, and an empty array when list is empty.
     */
    fun handleList(): SparseArray<CardData>? {

        return list?.let {
            SparseArray<CardData>().apply {
                // The device's default language is read once per call and given to every item.
                val locale = Locale.getDefault()
                it.forEach { model ->
                    val item = PictorialItem(itemId = model.id, imageUrl = model.thumbnail.url, snippets = model.description, newsUrl = model.url,
                            eventClick = model.events?.click, eventShow = model.events?.visible, eventAvailable = model.events?.available,
                            created = model.date, lang = locale.language, branding = model.branding, display = "0", raw_id = model.raw_id)
                    // position 0 is stored at slot 2; a missing position is not allowed
                    val index = model.position.let {
                        return@let if (it == 0) 2
                        else it!!
                    }
                    // Items that land in the same slot overwrite each other, so positions 0 and 2
                    // keep whichever comes later in list.
                    this.put(index, item)
                }
            }
        }
    }

}

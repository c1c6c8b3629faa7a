/*
 * Carries one pictorial card, with its image, snippet, link, event callback strings and display
 * text, and exposes them through the CardData getters. It can be passed between Android components
 * as a Parcelable: writeToParcel writes every property in declaration order, and CREATOR rebuilds
 * the item by reading them back in that same order.
 */
package com.braranor.locklib.model

import android.os.Parcel
import android.os.Parcelable
import app.pictorial.CardData

data class PictorialItem(var id: Int = 0,
                         var itemId: String, val created: Long, val lang: String, var imageUrl: String, var snippets: String? = null,
                         var newsUrl: String? = null, var downloaded: Int = 0, var eventShow: String? = null, var eventClick: String? = null,
                         var eventAvailable: String? = null, var branding: String? = null, var display: String? = null, var raw_id: String?)
    : Parcelable, CardData {

    fun isAd(): Boolean = false

    /**
     * Returns itemId, whereas getDisId returns raw_id.
     */
    fun getRawId(): String? {
        return itemId
    }

    override fun getUrl(): String? {
        return this.newsUrl
    }

    override fun getBrandingText(): String? {
        return this.branding
    }

    override fun getPic(): String {
        return this.imageUrl
    }

    override fun getSnippet(): String? {
        return this.snippets
    }

    fun getAvailableCallback(): String? {
        return this.eventAvailable
    }

    override fun getShowCallback(): String? {
        return this.eventShow
    }

    override fun getClickCallback(): String? {
        return this.eventClick
    }

    override fun getDisId(): String? {
        return raw_id
    }

    fun getDisplayText(): String? {
        return display
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes is the parcel format. Any added, removed or reordered field must
     * be changed identically in createFromParcel, or values shift into the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(itemId)
        out.writeLong(created)
        out.writeString(lang)
        out.writeString(imageUrl)
        out.writeString(snippets)
        out.writeString(newsUrl)
        out.writeInt(downloaded)
        out.writeString(eventShow)
        out.writeString(eventClick)
        out.writeString(eventAvailable)
        out.writeString(branding)
        out.writeString(display)
        out.writeString(raw_id)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PictorialItem> = object : Parcelable.Creator<PictorialItem> {
            override fun createFromParcel(`in`: Parcel): PictorialItem {
                // The positional arguments follow the write order. itemId, lang and imageUrl are
                // non-null properties, so a null read for any of them throws.
                return PictorialItem(`in`.readInt(), `in`.readString()!!,
                        `in`.readLong(), `in`.readString()!!, `in`.readString()!!,
                        `in`.readString(), `in`.readString(),
                        `in`.readInt(), `in`.readString(), `in`.readString(),
                        `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString())
            }

            // Called by the framework to create typed arrays; every slot starts as null.
            override fun newArray(size: Int): Array<PictorialItem?> {
                return arrayOfNulls(size)
            }
        }

    }
}

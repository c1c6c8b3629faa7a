/*
 * Device details: a cid, an integer version, an optional model and a changeable network.
 */
package com.braranor.locklib.model

data class PhoneData(val cid: String, val version: Int, val model: String?, var network:String?)

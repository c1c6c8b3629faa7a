/*
 * Handles taps on a PictorialView according to the mode it was built with. Modes 0 and 1 set
 * PictorialUtils.webOpened and open PictorialSettingsActivity with no bundle, using the view's
 * context. Any other mode performs a back press on the hosting screen.
 */
package app.pictorial

import android.app.Activity
import android.view.View
import com.braranor.locklib.PictorialSettingsActivity
import com.braranor.locklib.PictorialView

class PictorialClickListener(
    private val view: PictorialView,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val utils = PictorialUtils
                val context = view.getContext()
                // The flag is raised before the start call, so it is already true when the
                // settings screen launches.
                PictorialUtils.webOpened = true
                utils.startActivityWithBundle(
                    context,
                    PictorialSettingsActivity::class.java,
                    null
                )
            }
            1 -> {
                val utils = PictorialUtils
                val context = view.getContext()
                PictorialUtils.webOpened = true
                utils.startActivityWithBundle(
                    context,
                    PictorialSettingsActivity::class.java,
                    null
                )
            }
            else -> {
                // Only an Activity can handle a back press, so when the view's context is not an
                // Activity the tap does nothing.
                if (view.getContext() is Activity) {
                    val context = view.getContext() as Activity
                    context.onBackPressed()
                }
            }
        }
    }
}

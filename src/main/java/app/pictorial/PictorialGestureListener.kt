/*
 * Watches scroll gestures on a PictorialView so that a leftward swipe on the last page briefly
 * shows one of two hint layouts. A one-time tip uses layoutNoNetwork, and any later swipe uses
 * layoutMore. In both cases the listener runs PictorialUtils.runNowShotWorker in a GlobalScope
 * coroutine, waits, and then hides the layout on the main thread. The view's isVisibleFlag is
 * shared state: it is set when a layout appears and cleared only when that layout is hidden, which
 * blocks overlapping triggers. Every callback that returns a value returns false.
 */
package app.pictorial

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.braranor.locklib.PictorialView
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PictorialGestureListener(
    private val view: PictorialView
) : GestureDetector.OnGestureListener {

    override fun onDown(e: MotionEvent) = false

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = false

    override fun onLongPress(e: MotionEvent) {
        // no-op
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val utils = PictorialUtils

        // A horizontal swipe shows a hint layout once, then hides it again after a delay
        if (distanceX > 10f && PictorialUtils.atLastPage && !view.isVisibleFlag) {
            // The flag is set at once, so the stream of further scroll events during this swipe is
            // ignored until the coroutine clears it.
            view.isVisibleFlag = true

            val prefs = utils.getPrefs(view.getContext().applicationContext)
            val scope = GlobalScope  // application scope for coroutines

            // The tip appears at most once, because KEY_START_END_TIP is saved as true right away.
            // It also needs CONFIG_MOBILE_DATA to be false and furthestPosition to be 10 or less;
            // for example, a furthestPosition of 11 goes to the else branch.
            if (!prefs.getBoolean("CONFIG_MOBILE_DATA", false) &&
                !prefs.getBoolean("KEY_START_END_TIP", false) &&
                PictorialUtils.furthestPosition <= 10) {
                prefs.edit().putBoolean("KEY_START_END_TIP", true).apply()
                view.layoutNoNetwork.setVisibility(View.VISIBLE)
                // The coroutine runs on GlobalScope's default dispatcher. The 3000 ms delay starts
                // only after the worker call returns, and the views are then changed on
                // Dispatchers.Main.
                scope.launch {
                    utils.runNowShotWorker(view.getContext().applicationContext)
                    delay(3000L)
                    withContext(Dispatchers.Main) {
                        view.layoutNoNetwork.setVisibility(View.GONE)
                        view.isVisibleFlag = false
                    }
                }
            } else {
                // In the usual case layoutMore is shown for 1000 ms, counted from when the worker
                // call returns.
                view.layoutMore.setVisibility(View.VISIBLE)
                scope.launch {
                    utils.runNowShotWorker(view.getContext().applicationContext)
                    delay(1000L)
                    withContext(Dispatchers.Main) {
                        view.layoutMore.setVisibility(View.GONE)
                        view.isVisibleFlag = false
                    }
                }
            }
        }
        // False is returned even when a layout was shown, so the scroll is never reported as
        // consumed.
        return false
    }

    override fun onShowPress(e: MotionEvent) {
        // no-op
    }

    override fun onSingleTapUp(e: MotionEvent) = false
}

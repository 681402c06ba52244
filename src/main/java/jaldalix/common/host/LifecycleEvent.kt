/*
 * Each event records which lifecycle call happened and on which Activity. The two subclasses fix
 * their own type and add the extras of onNewIntent and onActivityResult.
 */
package jaldalix.common.host

import android.app.Activity
import android.content.Intent

enum class LifecycleEventType {
    ON_CREATE, ON_START, ON_RESTART, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_NEW_INTENT, ON_ACTIVITY_RESULT
}

/**
 * One call of the game Activity's lifecycle, kept for replay.
 */
open class LifecycleEvent(val type: LifecycleEventType, val activity: Activity)

/**
 * The intent may be null and is kept exactly as passed.
 */
class NewIntentEvent(activity: Activity, val intent: Intent?) : LifecycleEvent(LifecycleEventType.ON_NEW_INTENT, activity)

class ActivityResultEvent(activity: Activity, val requestCode: Int, val resultCode: Int, val data: Intent?) :
    LifecycleEvent(LifecycleEventType.ON_ACTIVITY_RESULT, activity)

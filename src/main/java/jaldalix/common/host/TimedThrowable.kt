/*
 * Pairs a throwable with a time value and orders instances by that time, with a null treated as
 * smaller.
 */
package jaldalix.common.host

import java.io.Serializable

class TimedThrowable(
    @JvmField val throwable: Throwable,
    @JvmField val time: Long
) : Serializable, Comparable<TimedThrowable?> {
    companion object TimeComparator {
        fun compareTimes(first: Long, second: Long): Int {
            return when {
                first < second -> -1
                first == second -> 0
                else -> 1
            }
        }
    }

    fun compareWith(other: TimedThrowable?): Int {
        // Example: times 5 and 9 give -1; a null other gives 1.
        return if (other == null) 1 else compareTimes(time, other.time)
    }

    override fun compareTo(other: TimedThrowable?): Int {
        return compareWith(other)
    }
}

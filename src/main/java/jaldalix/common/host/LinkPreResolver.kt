package jaldalix.common.host

import android.net.Uri

/**
 * Looks at an opened link before the game does; true when it took the link.
 */
interface LinkPreResolver {
    fun preResolve(uri: Uri): Boolean
}

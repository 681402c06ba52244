/*
 * Implements TTNetDelegate, adding no members of its own.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate

class TTNetDelegateImpl : TTNetDelegate

package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyRequest

/**
 * The process role picks the backing store; the request is what update() asks for remote configs.
 */
class LuffyInitConfig(val mainProcess: Boolean, var request: LuffyRequest? = null)

package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

/**
 * Notes the stage init has reached in the SDK's log.
 */
object InitStageRecorder {
    enum class Stage {
        INIT_FAIL
    }

    fun record(stage: Stage) {
        ALogger.i("InitStageRecorder", "[osdk_init]stage: $stage")
    }
}

package jaldalix.common.host

/**
 * The Douyin channel reports through the same AppLog.
 */
class DouyinAppLogDelegate : DefaultAppLogDelegate()

package jaldalix.common.host

/**
 * Creates a service registered with ServiceManager.registerService.
 */
interface ServiceCreator<T> {
    fun create(): T
}

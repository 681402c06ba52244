package jaldalix.common.host

/**
 * Told once, when ServiceManager first creates the service it waits for.
 */
interface ServiceLoadListener<T> {
    fun onServiceLoaded(service: T)
}

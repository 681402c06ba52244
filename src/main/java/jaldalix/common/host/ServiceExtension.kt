package jaldalix.common.host

/**
 * A service generator that extends the host, such as the plugins'.
 */
interface ServiceExtension : ServiceGenerator

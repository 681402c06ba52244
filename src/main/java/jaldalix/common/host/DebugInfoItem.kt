/*
 * A key and an optional value that DebugInfoAdapter shows as one row.
 */
package jaldalix.common.host

class DebugInfoItem(val key: String, val value: String?)

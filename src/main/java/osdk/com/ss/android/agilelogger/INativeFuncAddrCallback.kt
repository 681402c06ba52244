/*
 * Declares an empty interface with no members.
 */
package osdk.com.ss.android.agilelogger

interface INativeFuncAddrCallback

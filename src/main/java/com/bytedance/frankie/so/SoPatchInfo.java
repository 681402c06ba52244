/*
 * Declares no members; listeners receive it only as an install-event argument.
 */
package com.bytedance.frankie.so;

public class SoPatchInfo {
}

/*
 * Edits and reads the query parameters of URLs. addUriParameter and getAllQueries go through
 * Android's Uri parser and work on decoded names and values. findQuery and removeQuery instead
 * search the raw URL text for the encoded key=value pairs that encodedQueryValues lists, and cut
 * them out of a StringBuilder. The String overloads parse the URL and wrap it in a new
 * StringBuilder before delegating to the Uri versions.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.net.Uri

import kotlin.jvm.JvmStatic

object UriUtils {

    @JvmStatic
    fun Uri.addUriParameter(key: String, newValue: String): Uri {
        var hasKey = false
        // queryParameterNames holds each name once and getQueryParameter returns its first value,
        // so repeated keys collapse: for ?a=1&a=2&b=3 with key b and value 9, the result is
        // ?a=1&b=9.
        val queryNames = queryParameterNames
        val queryBuilder = buildUpon().clearQuery()
        queryNames.forEach { name ->
            val value = if (name == key) {
                hasKey = true
                newValue
            } else {
                getQueryParameter(name)
            }
            queryBuilder.appendQueryParameter(name, value)
        }

        if (!hasKey) {
            queryBuilder.appendQueryParameter(key, newValue)
        }

        return queryBuilder.build()
    }

    @JvmStatic
    fun findQuery(url: String, queryKey: String): Int {
        val uri = Uri.parse(url)
        return findQuery(uri, StringBuilder(url), queryKey)
    }

    @JvmStatic
    fun removeQuery(url: String, queryKey: String): StringBuilder {
        val uri = Uri.parse(url)
        return removeQuery(uri, StringBuilder(url), queryKey)
    }

    // The key's values as they stand in the url, still encoded, so that they match its text.
    private fun encodedQueryValues(uri: Uri, queryKey: String): List<String> =
        uri.encodedQuery.orEmpty().split('&').filter { it.substringBefore('=') == queryKey }.map { it.substringAfter('=', "") }

    @JvmStatic
    fun findQuery(uri: Uri, url: StringBuilder, queryKey: String): Int {
        var matchCount = 0
        var newUrl = url
        encodedQueryValues(uri, queryKey).forEach {
            // For each value, only the first occurrence of each form is searched, and a match
            // after ? is taken before one after &.
            val findLeftParams = "?$queryKey=$it"
            val findRightParams = "&$queryKey=$it"
            val leftIndex = newUrl.indexOf(findLeftParams)
            val rightIndex = newUrl.indexOf(findRightParams)
            when {
                leftIndex > 0 -> {
                    newUrl = newUrl.removeRange(
                        leftIndex + 1,
                        if (leftIndex + 1 + findLeftParams.length > newUrl.length)
                            leftIndex + 1 + findLeftParams.length - 1
                        else leftIndex + 1 + findLeftParams.length
                    ) as StringBuilder
                    // Counted per removed pair, so a key repeated with the same value is found
                    // once per copy, because the earlier copy is gone before the next search.
                    matchCount++
                }
                rightIndex > 0 -> {
                    newUrl = newUrl.removeRange(
                        rightIndex + 1,
                        if (rightIndex + 1 + findRightParams.length > newUrl.length)
                            rightIndex + 1 + findRightParams.length - 1
                        else rightIndex + 1 + findRightParams.length) as StringBuilder
                    matchCount++
                }
                else -> {
                    // no op
                }
            }
        }
        return matchCount
    }

    @JvmStatic
    fun getAllQueries(url: String): Map<String, String> {
        val queriesMap = mutableMapOf<String, String>()
        // Blank input returns an empty map, and a caught exception returns whatever was collected
        // so far.
        if (url.isBlank()) return queriesMap
        try {
            val uri = Uri.parse(url)
            val names = uri.queryParameterNames
            names?.forEach { key ->
                if (key == null || key.isBlank()) return@forEach
                // Values come back decoded, and only the first value of a repeated name is kept.
                val value = uri.getQueryParameter(key)
                if (value != null) {
                    queriesMap[key] = value
                }
            }
        } catch (t: Throwable) {
        }
        return queriesMap
    }

    @JvmStatic
    fun removeQuery(uri: Uri, url: StringBuilder, queryKey: String): StringBuilder {
        // Same search and cut as findQuery, but returns the edited URL instead of a count.
        var newUrl = url
        encodedQueryValues(uri, queryKey).forEach {
            val findLeftParams = "?$queryKey=$it"
            val findRightParams = "&$queryKey=$it"
            val leftIndex = newUrl.indexOf(findLeftParams)
            val rightIndex = newUrl.indexOf(findRightParams)
            when {
                leftIndex > 0 -> {
                    newUrl = newUrl.removeRange(
                        leftIndex + 1,
                        if (leftIndex + 1 + findLeftParams.length > newUrl.length)
                            leftIndex + 1 + findLeftParams.length - 1
                        else leftIndex + 1 + findLeftParams.length) as StringBuilder
                }
                rightIndex > 0 -> {
                    newUrl = newUrl.removeRange(
                        rightIndex + 1,
                        if (rightIndex + 1 + findRightParams.length > newUrl.length)
                            rightIndex + 1 + findRightParams.length - 1
                        else rightIndex + 1 + findRightParams.length) as StringBuilder
                }
                else -> {
                    // no op
                }
            }
        }
        return newUrl
    }
}

/*
 * Empty abstract class with no members.
 */
package com.dorvira.spicedownloader;

public abstract class SpiceDownloaderBase
{
}

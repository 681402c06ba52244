/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.dorvira.cabal.androidtv;

public abstract class AbstractSplashBase {
}

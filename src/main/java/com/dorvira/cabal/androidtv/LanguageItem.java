package com.dorvira.cabal.androidtv;

/**
 * A language entry of the language spinner.
 */
public class LanguageItem
{
    private String name;

    public String getName()
    {
        return this.name;
    }
}

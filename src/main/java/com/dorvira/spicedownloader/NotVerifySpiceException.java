package com.dorvira.spicedownloader;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * A downloaded patch whose signature does not match the app's public key.
 */
public class NotVerifySpiceException extends SpiceException
{
    public NotVerifySpiceException()
    {
        super("patch signature not verified");
    }
}

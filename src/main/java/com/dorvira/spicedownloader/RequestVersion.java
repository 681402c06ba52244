/*
 * Reads the stored patch version (row idx 0) as a RoboSpice request, and returns 0 when none is
 * stored.
 */
package com.dorvira.spicedownloader;

import com.octo.android.robospice.request.SpiceRequest;

public class RequestVersion extends SpiceRequest<Integer>
{
    public RequestVersion()
    {
        super(Integer.class);
    }

    @Override
    public Integer loadDataFromNetwork()
    {
        VersionDB versionDB = PatchService.GetVersionDB();
        return versionDB.GetVersion();
    }
}

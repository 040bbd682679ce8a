/*
 * Adds an ad flag to the output bucket entry. The three-part constructor makes a real folder with
 * the flag given, and the object constructor makes an ad row; getFlag tells them apart.
 */
package com.dorsalia.trimvideotext.medialibraryvideo;

import com.dorsalia.trimvideotext.videooutput.OutPutBucketEntry;

/**
 * One video folder (media store bucket) of the library grid, or an ad row when the flag is set.
 * Identity is the bucket id alone, as for the output list's buckets.
 */
public class BucketEntry extends OutPutBucketEntry
{
    boolean flag = false;

    public BucketEntry(int id, String name, String url, boolean flag)
    {
        super(id, name, url);
        this.flag = flag;
    }

    public BucketEntry(Object obj, boolean flag)
    {
        super(obj);
        this.flag = flag;
    }

    public boolean getFlag()
    {
        return flag;
    }
}

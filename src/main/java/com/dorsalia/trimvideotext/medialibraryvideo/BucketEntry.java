package com.dorsalia.trimvideotext.medialibraryvideo;

/**
 * One video folder (media store bucket) of the library grid, or an ad row when the flag is set.
 * Identity is the bucket id alone.
 */
public class BucketEntry
{
    public int bucketId;
    public String bucketName;
    public String bucketUrl = null;
    public Object obj;
    boolean flag = false;

    public BucketEntry(int id, String name, String url, boolean flag)
    {
        bucketId = id;
        bucketName = ensureNotNull(name);
        bucketUrl = url;
        this.flag = flag;
    }

    public BucketEntry(Object obj, boolean flag)
    {
        this.obj = obj;
        this.flag = flag;
    }

    public boolean getFlag()
    {
        return flag;
    }

    public Object getObj()
    {
        return obj;
    }

    public int hashCode()
    {
        return bucketId;
    }

    public boolean equals(Object object)
    {
        if (!(object instanceof BucketEntry))
        {
            return false;
        }
        BucketEntry entry = (BucketEntry) object;
        return bucketId == entry.bucketId;
    }

    private static String ensureNotNull(String value)
    {
        return value == null ? "" : value;
    }
}

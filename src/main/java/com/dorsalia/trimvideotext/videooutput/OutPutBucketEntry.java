/*
 * Holds one MediaStore bucket, with its id, its display name (never null) and one video path, or
 * any other object. Equality and hash use bucketId alone, so two entries from the same bucket
 * count as duplicates.
 */
package com.dorsalia.trimvideotext.videooutput;

public class OutPutBucketEntry
{
    public int bucketId;
    public String bucketName;
    public String bucketUrl = null;
    public Object obj;

    public OutPutBucketEntry(int id, String name, String url)
    {
        bucketId = id;
        bucketName = ensureNotNull(name);
        bucketUrl = url;
    }

    /**
     * Leaves bucketId at 0, so every entry built this way equals every other.
     */
    public OutPutBucketEntry(Object obj)
    {
        this.obj = obj;
    }

    public int hashCode()
    {
        return bucketId;
    }

    public Object getObj()
    {
        return obj;
    }

    public boolean equals(Object object)
    {
        if (!(object instanceof OutPutBucketEntry))
        {
            return false;
        }
        OutPutBucketEntry entry = (OutPutBucketEntry) object;
        return bucketId == entry.bucketId;
    }

    public static String ensureNotNull(String value)
    {
        return value == null ? "" : value;
    }
}

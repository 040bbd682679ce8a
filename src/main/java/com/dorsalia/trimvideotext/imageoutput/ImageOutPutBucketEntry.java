/*
 * Wraps one media row as an id plus two strings, or as an arbitrary object, with equality and
 * hashing based on the id alone.
 */
package com.dorsalia.trimvideotext.imageoutput;

public class ImageOutPutBucketEntry {
	public String bucketName;
    public String bucketUrl = null;
    public int bucketId;
    public Object obj;
    
    public ImageOutPutBucketEntry(int id, String name, String data) {
		this.bucketId = id;
		this.bucketName = ensureNotNull(name);
		this.bucketUrl = data ;
	}

    public ImageOutPutBucketEntry(Object object) {
    	this.obj = object;
}

	@Override
	public int hashCode() {
		return bucketId;
	}
	public Object getObj() {
        return obj;
}
    /**
     * Entries with the same bucketId are equal whatever their strings; entries built by the object
     * constructor all keep bucketId 0, so they all compare equal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ImageOutPutBucketEntry)) return false;
        ImageOutPutBucketEntry entry = (ImageOutPutBucketEntry) object;
        return bucketId == entry.bucketId;
    }
    
    public static String ensureNotNull(String value) {
		return value == null ? "" : value;
	}
}

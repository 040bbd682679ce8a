/*
 * Loads a thumbnail into an ImageView through a shared gallery cache. The task's result is its
 * first string parameter, and onPostExecute passes it as the URL to the cache's loadBitmap
 * together with the scrolling flag.
 */
package com.dorsalia.trimvideotext.videooutput.mediachooser;

import android.content.Context;
import android.widget.ImageView;

public class OutputVideoLoadAsync extends OutputMediaAsync<String, String, String> {

    private ImageView mImageView;

    private int mWidth;
    private boolean mIsScrolling;
    public Context context;
    /* Cache Class Object */
    private static OutPutGalleryCache mCache;

    public OutputVideoLoadAsync(Context context, ImageView imageView, boolean isScrolling, int width) {
        mImageView = imageView;
        this.context = context;
        mWidth = width;
        mIsScrolling = isScrolling;
        /* Reuse the retained cache, creating it on first use */
        OutPutGalleryRetainCache cacheRetainFragment = OutPutGalleryRetainCache.getOrCreateRetainableCache();
        // mCache is static, so every instance shares the one retained cache. The 10 MB cache is
        // built only when none is retained yet, so the width given at that moment sets its size
        // for all later loads.
        mCache = cacheRetainFragment.mRetainedCache;
        if (mCache == null) {

            mCache = new OutPutGalleryCache(10 * 1024 * 1024, mWidth, mWidth, context);
            cacheRetainFragment.mRetainedCache = mCache;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return params[0].toString();
    }

    @Override
    protected void onPostExecute(String url) {

        mCache.loadBitmap(context, url, mImageView, mIsScrolling);
    }
}

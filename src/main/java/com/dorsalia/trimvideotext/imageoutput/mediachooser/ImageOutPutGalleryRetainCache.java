/*
 * Lazily creates one shared instance on the first getOrCreateRetainableCache call and returns that
 * same instance afterwards; it holds no other state.
 */
package com.dorsalia.trimvideotext.imageoutput.mediachooser;

public class ImageOutPutGalleryRetainCache
{
    /** singleton reference to self */
    private static ImageOutPutGalleryRetainCache sSingleton;
    
    
    public static ImageOutPutGalleryRetainCache getOrCreateRetainableCache()
    {
        if (sSingleton == null)
        {
            sSingleton = new ImageOutPutGalleryRetainCache();
        }
        
        return sSingleton;
    }
}

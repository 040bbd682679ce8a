/*
 * Adds no state. Both constructors pass straight to OutputMediaModel, so the library and output
 * lists share one model shape.
 */
package com.dorsalia.trimvideotext.mediachooser;

import com.dorsalia.trimvideotext.videooutput.mediachooser.OutputMediaModel;

/**
 * One video of a library folder (url and selection status), or an ad row when the flag is set:
 * the same model as the output list's.
 */
public class MediaModel extends OutputMediaModel {

    public MediaModel(Object obj, boolean flag) {
        super(obj, flag);
    }

    public MediaModel(String url, boolean status) {
        super(url, status);
    }
}

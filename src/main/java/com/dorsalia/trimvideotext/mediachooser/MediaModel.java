package com.dorsalia.trimvideotext.mediachooser;

/**
 * One video of a library folder (url and selection status), or an ad row when the flag is set.
 */
public class MediaModel {

    public String url = null;
    public boolean status = false;
    boolean flag = false;
    public Object obj;

    public MediaModel(Object obj, boolean flag) {
        this.obj = obj;
        this.flag = flag;
    }

    public MediaModel(String url, boolean status) {
        this.url = url;
        this.status = status;
    }

    public boolean getFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }
}

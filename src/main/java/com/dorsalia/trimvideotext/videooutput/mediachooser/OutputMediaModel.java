/*
 * Holds one chooser entry either as an object with a flag or as a URL with a status. Each
 * constructor sets only its own pair and leaves the other pair at its default.
 */
package com.dorsalia.trimvideotext.videooutput.mediachooser;

public class OutputMediaModel {

    public String url = null;
    public boolean status = false;
    boolean flag = false;
    public Object obj;

    public OutputMediaModel(Object obj, boolean flag) {
        this.obj = obj;
        this.flag = flag;
    }

    public OutputMediaModel(String url, boolean status) {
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

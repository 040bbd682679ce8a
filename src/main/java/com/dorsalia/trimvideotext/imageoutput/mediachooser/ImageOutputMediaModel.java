/*
 * Holds one list entry: a media file with url, id and status, or an ad object whose true flag
 * marks an ad row, leaving url null.
 */
package com.dorsalia.trimvideotext.imageoutput.mediachooser;

public class ImageOutputMediaModel
{
	
	public  String url = null;
	public String imgId="0";
	public boolean status = false;

	public Object obj;
	boolean flag;

	
	public ImageOutputMediaModel(Object obj, boolean flag)
	{
		this.obj = obj;
		this.flag = flag;
	}

	public ImageOutputMediaModel(String url,String id,boolean status)
	{
		this.url = url;
		this.status = status;
		this.imgId = id;
		
	}
	public boolean getFlag()
	{
		return flag;
	}

	public Object getObj()
	{
		return obj;
	}

}

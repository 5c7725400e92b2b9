/*
 * Plain data holder for a subtitle image carried as a base64 string, with its position, width and
 * start/end time span in public fields.
 */
package com.sun.txugc.ugc.editor.bean;

public class MyTXSubtitle {
	public String base64;
	public float  x;
	public float  y;
	public float  width;
	public long   startTime;
	public long   endTime;

	public MyTXSubtitle() {
	}

	public MyTXSubtitle( String base64, float x, float y, float width, long startTime, long endTime ) {
		this.base64 = base64;
		this.x = x;
		this.y = y;
		this.width = width;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}

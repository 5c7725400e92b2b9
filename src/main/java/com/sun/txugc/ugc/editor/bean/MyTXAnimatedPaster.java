/*
 * Plain data holder for one animated paster: a folder path, position, width, rotation and a
 * start/end time span, set through the public fields or the all-fields constructor.
 */
package com.sun.txugc.ugc.editor.bean;

public class MyTXAnimatedPaster {
	public String animatedPasterPathFolder;
	public float   x;
	public float   y;
	public float   width;
	public long    startTime;
	public long    endTime;
	public float   rotation;

	public MyTXAnimatedPaster() {
	}

	public MyTXAnimatedPaster( String animatedPasterPathFolder, float x, float y, float width, long startTime, long endTime, float rotation ) {
		this.animatedPasterPathFolder = animatedPasterPathFolder;
		this.x = x;
		this.y = y;
		this.width = width;
		this.startTime = startTime;
		this.endTime = endTime;
		this.rotation = rotation;
	}
}

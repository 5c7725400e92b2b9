package com.sun.txpro.lvb.pusher.bean;

/**
 * Plain data holder for one stream of a mix transcoding config, as JS sends it; inputType is the
 * JS code that TXLVBConvertor maps.
 */
public class MyMixStream {
	public String userId;
	public String streamId;
	public int    x;
	public int    y;
	public int    width;
	public int    height;
	public int    zOrder;
	public int    inputType;

	public MyMixStream() {
	}
}

// Stand-in for the Tencent cloud video player SDK (com.tencent.qcload.playersdk): one source of a video.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
	public String description;
	public VideoType type;
	public String url;

	public enum VideoType {
		MP4
	}
}

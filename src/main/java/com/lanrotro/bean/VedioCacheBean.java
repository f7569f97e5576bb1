/*
 * Extends VedioBaseBean with video_id and play_position, both kept as Strings and not checked.
 */
package com.lanrotro.bean;

public class VedioCacheBean extends VedioBaseBean {
	private String video_id;
	private String play_position;
	
	public VedioCacheBean(){}
	
	public VedioCacheBean(String id, String power, String title, String pic, 
			String lecturer,String playcnt,String video_id,String play_position,String price) {
		// price is the ninth constructor argument but is passed seventh to the parent, after
		// playcnt. video_id and play_position are stored here rather than in the parent.
		super(id,power,title,pic,lecturer,playcnt,price);
		this.video_id=video_id;
		this.play_position=play_position;
	}



	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public void setPlay_position(String play_position) {
		this.play_position = play_position;
	}

	public String getVideo_id() {
		return video_id;
	}

	public String getPlay_position() {
		return play_position;
	}

}

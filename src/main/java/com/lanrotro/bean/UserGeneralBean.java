/*
 * Adds two count fields, count_playrecode and count_collect, to the nine user fields inherited
 * from UserBaseBean.
 */
package com.lanrotro.bean;

public class UserGeneralBean extends UserBaseBean {
	private String count_playrecode;
	private String count_collect;

	public UserGeneralBean(){}
	public UserGeneralBean(String user_id,String username,
			String truename,String province,String city,String vip_state,
			String icon,String tokey,String job_corp,String count_playrecode,String count_collect) {
		// Forwards the first nine arguments unchanged, in the same order, to UserBaseBean. The two
		// counts stay Strings and are not parsed.
		super(user_id,username,truename,province,city,vip_state,icon,tokey,job_corp);
		this.count_playrecode=count_playrecode;
		this.count_collect=count_collect;
	}
	public void setCount_playrecode(String count_playrecode) {
		this.count_playrecode = count_playrecode;
	}
	public void setCount_collect(String count_collect) {
		this.count_collect = count_collect;
	}
	public String getCount_playrecode() {
		return count_playrecode;
	}
	public String getCount_collect() {
		return count_collect;
	}
	
	
}

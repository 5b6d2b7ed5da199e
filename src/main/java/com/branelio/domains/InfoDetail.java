/*
 * Serializable holder for one bid notice's fields, with plain getters and setters. DetailAct reads
 * its title, URL and project name. FavoriteAct reads its id and remark, and writes an edited
 * remark back.
 */
package com.branelio.domains;

import java.io.Serializable;

/**
 * 标讯信息：列表行、收藏记录和提醒共用，作为activity_extra在界面之间传递。
 */
public class InfoDetail implements Serializable {

	/**
	 * Fixed, so that an instance serialized into an Intent extra reads back as the same class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Key that FavoriteAct passes to the database to update or remove a single favorite.
	 */
	private int id;

	private String F_Proj_name;

	private String areaname;

	private String remark;

	private String time;

	private String title;

	private String url;

	private String endTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getF_Proj_name() {
		return F_Proj_name;
	}

	public void setF_Proj_name(String f_Proj_name) {
		F_Proj_name = f_Proj_name;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}

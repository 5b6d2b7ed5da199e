/*
 * Serializable holder for a set of site details, all kept as strings with plain getters and
 * setters and no further logic.
 */
package com.branelio.domains;

import java.io.Serializable;

/**
 * 字段名称 字段类型 字段说明 intrtitle string 标头 weburl string 网址 webintroduce string 网站介绍
 * remark string 说明 linktel string 联系电话 linktel1 string 移动电话1
 * unitaddress string 单位地址
 */

public class InfoSCCIN implements Serializable {

	/**
	 * Java serialization compares this value when reading an object back; changing it makes
	 * earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field stays null until its setter is called.
	 */
	private String remark;

	private String intrtitle;

	private String weburl;

	private String webintroduce;

	private String linktel;

	private String linktel1;

	private String unitaddress;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIntrtitle() {
		return intrtitle;
	}

	public void setIntrtitle(String intrtitle) {
		this.intrtitle = intrtitle;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getWebintroduce() {
		return webintroduce;
	}

	public void setWebintroduce(String webintroduce) {
		this.webintroduce = webintroduce;
	}

	public String getLinktel() {
		return linktel;
	}

	public void setLinktel(String linktel) {
		this.linktel = linktel;
	}

	public String getLinktel1() {
		return linktel1;
	}

	public void setLinktel1(String linktel1) {
		this.linktel1 = linktel1;
	}

	public String getUnitaddress() {
		return unitaddress;
	}

	public void setUnitaddress(String unitaddress) {
		this.unitaddress = unitaddress;
	}

	/**
	 * Static accessor for the serialization version, not a property of the instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}

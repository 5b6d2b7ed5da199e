/*
 * Serializable notice that holds title, time and content as strings, plus an expanded flag that
 * defaults to false, so every new notice starts collapsed.
 */
package com.branelio.domains;

import java.io.Serializable;

/**
 * 网站公告：标题、时间、HTML内容，expanded标记列表中展开的一条。
 */
public class InfoNotice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String time;

	private String content;

	private boolean expanded;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}

/*
 * Mutable holder for one Integer height that starts at zero.
 */
package com.elrinia.xiaoqu.bean;

public class ListViewItemHeight {
	
	private Integer height = 0;

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

}

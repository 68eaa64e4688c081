/*
 * Empty serializable base type with a fixed serialVersionUID for subclasses.
 */
package com.elrinia.xiaoqu.bean;

import java.io.Serializable;

public class Base implements Serializable {
	
	private static final long serialVersionUID = -7458363290044731872L;

}

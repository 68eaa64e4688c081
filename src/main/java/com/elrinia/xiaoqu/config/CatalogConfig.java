/*
 * Fixed list of four top-level catalogs, built once in a static block and exposed both as the list
 * and as a name array.
 */
package com.elrinia.xiaoqu.config;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiCatalog;
import org.sybero.webwind.lang.Lang;

public class CatalogConfig {

	private static final List<ApiCatalog> bigCatalogList = Lang.factory.list();
	
	
	static {
		bigCatalogList.add(new ApiCatalog(1000, "美食"));
		bigCatalogList.add(new ApiCatalog(1001, "服务"));
		bigCatalogList.add(new ApiCatalog(1002, "购物"));
		bigCatalogList.add(new ApiCatalog(1003, "休闲"));
	}
	
	public final static List<ApiCatalog> getBigCatalogList() {
		// Returns the shared static list itself, so any change a caller makes affects all later
		// calls.
		return bigCatalogList;
	}
	
	/**
	 * Names are in list order, so array index i matches list index i.
	 */
	public final static String[] getBigCatalogArray() {
		String[] t = new String[bigCatalogList.size()];
		for (int i = 0; i < bigCatalogList.size(); i++) {
			t[i] = bigCatalogList.get(i).getCatalogName();
		}
		
		return t;
	}
}

package com.elrinia.xiaoqu.config;

/**
 * 界面消息编号
 */
public abstract class MsgConfig {
	
	/**
	 * App 启动首次初始化数据库
	 */
	public static final int APP_START_INIT_DATABASE						= 16;
	
	/**
	 * 向导查找一个小区
	 */
	public static final int WIZARD_FIND_ONE_COMMUNITY					= 32 + 1;
	
	/**
	 * 向导查询百度地图 POI
	 */
	public static final int WIZARD_REQUEST_BAIDU_POI					= 32;
	

	/**
	 * 初始化区域列表
	 */
	public static final int DISTRICT_COMMUNITY_INIT_DISTRICT_LIST		= 32 + 17;
	
	
	/**
	 * 初始化小区列表
	 */
	public static final int DISTRICT_COMMUNITY_INIT_COMMUNITY_LIST		= 32 + 18;
	
	
	/**
	 * 初始化小区
	 */
	public static final int DISTRICT_COMMUNITY_INIT_COMMUNITY			= 32 + 19;
	
	
	
	/**
	 * 缓存商家列表
	 */
	public static final int CACHE_SELLER_LIST							= 32 + 20;
	
	
}

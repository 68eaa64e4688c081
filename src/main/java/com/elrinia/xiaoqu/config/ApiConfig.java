package com.elrinia.xiaoqu.config;

/**
 * 后台 API 列表
 */
public class ApiConfig {

	/**
	 * Read once at class load. Every URL below is built from it, so setting xiaoqu.host after
	 * ApiConfig is loaded has no effect.
	 */
	public static final String HOST = System.getProperty("xiaoqu.host", "app-service.example");
	
	/**
	 * Must stay above every make(...) constant. Static fields initialize in source order, and make
	 * would otherwise format ROOT as "null".
	 */
	private static final String ROOT = String.format("http://%s/api",HOST);
	
	
	/**
	 * These pages are outside /api, so they are formatted from HOST directly rather than through
	 * make.
	 */
	public static final String URL_AGREEMENT			= String.format("http://%s/agreement/personal/index.html", HOST);
	public static final String URL_SELLER_MANAGER		= String.format("http://%s/seller/", HOST);
	public static final String URL_SELLER_REGISTER		= String.format("http://%s/register", HOST);
	public static final String URL_HOME_PAGE			= String.format("http://%s/", HOST);
	
	
	/**
	 * 登录 POST 用户名/邮箱/手机号 & 密码
	 */
	public static final String LOGIN						= make("/open/login");
	
	/**
	 * 登出
	 */
	public static final String LOGOUT						= make("/open/logout");

	/**
	 * 注册 POST 用户名 & 邮箱 或 手机号 & 密码
	 */
	public static final String REGISTER						= make("/open/user/register");

	/**
	 * 忘记密码 POST 验证码及邮箱
	 */
	public static final String FIND_PASSWORD_AND_SEND_VALIDATE_CODE_MAIL = make("/open/password/find_password_send_mail");

	/**
	 * 重新设置新密码 POST 用户名 | 手机号(区分大小写) + 验证吗
	 */
	public static final String FIND_PASSWORD_AND_RESET_PASSWORD = make("/open/password/find_password_and_reset_password");
	
	
	/**
	 * 查询用户基本信息 POST <br>
	 */
	public static final String USER_INFO					= make("/open/user/info");
	
	
	/**
	 * 查询积分流水 POST <br>
	 */
	public static final String SCORE_LOG					= make("/open/user/score_log");
	
	
	/**
	 * 发送手机短信验证码 POST<br>
	 */
	public static final String USER_REQUEST_MOBILE_VALIDATE_SMS	= make("/open/user/user_request_mobile_validate_sms");
	
	
	/**
	 * 验证手机号码并关联到用户 POST<br>
	 */
	public static final String USER_MOBILE_VALIDATE	= make("/open/user/user_mobile_validate");
	
	/**
	 * 小区信息查询 POST<br>
	 */
	public static final String COMMUNITY_FIND_ONE			= make("/open/community/find");
	
	
	/**
	 * 小区快速搜索 POST<br>
	 */
	public static final String COMMUNITY_QUICK_SEARCH		= make("/open/community/quick_search");
	
	
	
	/**
	 * 所有小区列表 POST<br>
	 */
	public static final String COMMUNITY_LIST_ALL			= make("/open/community/all");
	
	
	/**
	 *  小区资料提交 POST<br>
	 */
	public static final String COMMUNITY_ADD				= make("/open/community/add");

	
	/**
	 * 小区详情 GET <br>
	 */
	public static final String COMMUNITY_DETAIL				= make("/open/community/detail");
	
	
	
	/**
	 * 商家详情 GET <br>
	 */
	public static final String SELLER_DETAIL				= make("/open/seller/detail");

	
	/**
	 * 商家资料提交 POST <br>
	 */
	public static final String SELLER_ADD					= make("/open/seller/add");

	
	/**
	 * 商家相册文件列表 GET <br>
	 */
	public static final String SELLER_PHOTO_LIST			= make("/open/seller/photo_list");
	
	
	/**
	 * 小区内商家列表 POST <br>
	 */
	public static final String SELLER_COMMUNITY_SELLER_LIST	= make("/open/seller/community_seller_list");

	
	/**
	 * 本地商家热门点评列表(图片消息) POST<br>
	 */
	public static final String SELLER_HOT_SELLER_LIST 		= make("/open/seller/hot_seller_list");
	
	
	
	/**
	 * 本地商家收藏列表(图片消息) POST<br>
	 */
	public static final String SELLER_FAVORITE_SELLER_LIST 		= make("/open/seller/favorite_seller_list");
	
	
	/**
	 * 指定分类 ＋区域/城市 TOP 10 商家列表<br/>
	 * 参数:分类编码(必填, 数字)+区域编码+城市编码+温度</br>
	 */
	public static final String SELLER_LIST_OF_CATALOG		= make("/open/seller/catalog_seller_list");

	
	/**
	 * 指定分类＋城市TOP 10 商家列表<br/>
	 * 参数:分类编码(必填, 数字)+城市编码+温度</br>
	 */
	public static final String SELLER_LIST_OF_CATALOG_BY_CITY= make("/open/seller/catalog_seller_list_by_city");
	

	/**
	 * 指定分类＋城市的商家数量<br/>
	 */
	public static final String COUNT_OF_CATALOG_SELLER_BY_CITY= make("/open/seller/catalog_seller_count_by_city");
	

	
	/**
	 * 直达电话功能 GET <br>
	 */
	public static final String SELLER_CALL_ME				= make("/open/seller/call");

	
	/**
	 * 商家搜索 POST <br>
	 */
	public static final String SEARCH_SELLER				= make("/open/seller/search_seller");;

	
	/**										
	 * 收藏商户 GET <br>
	 */
	public static final String FAVORITE_THE_SELLER			= make("/open/seller/favorite_the_seller");
	
	
	/**
	 * 取消收藏商户 GET <br>
	 */
	public static final String UNFAVORITE_THE_SELLER		= make("/open/seller/unfavorite_the_seller");
	
	
	/**
	 * 纠错提交 POST <br>
	 */
	public static final String CORRECT_THE_SELLER			= make("/open/seller/correct_the_seller");

	
	/**
	 * 推荐APP GET <br>
	 */
	public static final String RECOMMEND					= make("/open/recommend");
	
	
	/**
	 * 推荐的转发计数 GET <br>
	 */
	public static final String RETRANSMISSION				= make("/open/retransmission");
	
	
	/**
	 * 所有配置 <br>
	 */
	public static final String CONFIG_ALL					= make("/open/config/all");

	
	/**
	 * 省份列表 <br>
	 */
	public static final String PROVINCE_LIST				= make("/open/config/province");

	
	/**
	 * 城市列表 <br>
	 */
	public static final String CITY_LIST					= make("/open/config/city");

	
	/**
	 * 区域列表 GET <br>
	 */
	public static final String DISTRICT_LIST				= make("/open/config/district");
	
	
	/**
	 * 参数列表 <br>
	 */
	public static final String PARAMETER_LIST				= make("/open/parameter/all");

	
	/**
	 * 一级分类（大分类）下的二级分类列表（小分类） GET - param:大分类编码（编号）<br>
	 */
	public static final String CATALOG_SMALL_CATALOG_LIST	= make("/open/catalog/small_catalog_list");

	
	/**
	 * 当前版本最新检查 GET<br>
	 */
	public static final String VERSION_CHECK				= make("/open/version/check");
	
	
	/**
	 * 版本升级 GET<br>
	 */
	public static final String VERSION_UPGRADE				= make("/open/version/upgrade");
	

	/**
	 * 获得某一个城市下的区域列表 POST<br>
	 */
	public static final String DISTRICT_LIST_OF_THE_CITY	= make("/open/district/list");
	
	
	/**
	 * 提交用户意见 GET<br>
	 */
	public static final String FEEDBACK						= make("/open/feedback");
	
	
	/**
	 * 获得商家点评列表 POST<br>
	 */
	public static final String COMMENT_LIST					= make("/open/comment/list");
	
	
	/**
	 * 商家点评 POST<br>
	 */
	public static final String COMMENT_ADD					= make("/open/comment/add");
	
	
	
	
	/**
	 * 获得本地商户兑换码 POST<br>
	 */
	public static final String TICKET_LIST					= make("/open/ticket/list");
	
	
	/**
	 * 获得我的优惠券 POST<br>
	 */
	public static final String TICKET_LIST_MINE				= make("/open/ticket/mine");
	
	
	/**
	 * 获得已兑换的优惠券 POST<br>
	 */
	public static final String TICKET_LIST_EXCHANGED		= make("/open/ticket/exchanged");
	
	
	/**
	 * 优惠券兑换 POST<br>
	 */
	public static final String TICKET_EXCHANGE				= make("/open/ticket/exchange");

	
	/**
	 * 优惠券详情 POST<br>
	 */
	public static final String TICKET_DETAIL				= make("/open/ticket/detail");
	
	/**
	 * 发送已兑换优惠券短信 POST<br>
	 */
	public static final String SEND_TICKET_EXCHANGED_SMS	= make("/open/ticket/send_ticket_exchanged_sms");
	
	/**
	 * 获得已兑换未使用的优惠券数量 POST<br>
	 */
	public static final String COUNT_OF_EXCHANGED_TICKET_UNUSED	= make("/open/ticket/count_of_exchanged_ticket_unused");
	
	
	/**
	 * APP 下载 GET<br>
	 */
	public static final String APP_DOWNLOAD_URL				= String.format("http://%s/app/XiaoQu.apk", HOST);
	
	
	
	/**
	 * 首页模块列表 POST<br>
	 */
	public static final String HOME_GRID					= make("/open/home/home");
	
	/**
	 * 所有商家数量 POST<br>
	 */
	public static final String ALL_SELLER_COUNT				= make("/open/home/all_seller_count");
	
	
	
	/**
	 * Relative path such as "/open/login"; toString prefixes ROOT to it.
	 */
	private String url = "";
	
	/**
	 * 有参构造函数。 <br>
	 *
	 * @param url
	 */
	private ApiConfig(String url) {
		this.url = url;
	}
	
	/**
	 * 构造 API 路径 <br>
	 *
	 * @param uri URL 路径
	 * @return 绝对路径
	 */
	private static final String make(String uri) {
		// make runs during class initialization, so a constant without a leading slash makes the
		// first use of ApiConfig fail with ExceptionInInitializerError.
		if(uri == null || !uri.startsWith("/")) {
			throw new RuntimeException("URI must start with \"/\"!");
		}
		return String.format("%s%s", ROOT, uri);
	}
	
	@Override
	public String toString() {
		// Builds the absolute URL on every call. It throws if url does not start with "/".
		return make(url);
	}
	
	
	@Override
	public boolean equals(Object o) {
		// Two instances are equal when their absolute URLs match.
		if (o != null && o instanceof ApiConfig) {
			ApiConfig cfg = (ApiConfig) o;
			return toString().equals(cfg.toString());
		}
		
		return false;
	}
	
	
	
	public static final String uri(String url) {
		if(url != null && url.length() > ROOT.length()) {
			return url.substring(ROOT.length());
		} else {
			return url;
		}
	}
}

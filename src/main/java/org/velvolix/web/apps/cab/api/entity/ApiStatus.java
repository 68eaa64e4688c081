/*
 * Builds the status objects that API operations return: an Integer code, a message and a map of
 * extra values keyed by string. The constructor is private, so instances come only from the static
 * factories. me() keeps the defaults ERROR and "error", while success() and error() set their code
 * with an empty message. Extra values are stored as objects and read back as text, int or double
 * through getStringValue.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.Map;

import org.sybero.webwind.lang.Lang;

/**
 * API操作返回状态对象
 */
public class ApiStatus extends ApiBase {

	private static final long	serialVersionUID	= -3648279175617424562L;
	public static final int		SUCCESS				= 0;
	public static final int		ERROR				= -1;

	public static final String	MSG_SUCCESS			= "success";
	public static final String	MSG_ERROR			= "error";

	public static final String	STATUS				= "status";
	private Map<String, Object>	extraInfo			= Lang.factory.map();

	/**
	 * The default code and message are the error pair, so a status nobody sets reads as a failure.
	 */
	private Integer				status				= ERROR;
	private String				message				= MSG_ERROR;

	/**
	 * 构造函数
	 */
	private ApiStatus() {

	}

	/**
	 * 静态创建方法
	 */
	public static ApiStatus me() {
		return new ApiStatus();
	}

	/**
	 * 静态创建方法
	 */
	public static ApiStatus me(Integer status, String msg) {
		ApiStatus ret = new ApiStatus();
		ret.setStatus(status);
		ret.setMessage(msg);
		return ret;
	}

	/**
	 * 返回成功状态的APIStatus
	 */
	public static ApiStatus success() {
		ApiStatus ret = new ApiStatus();
		ret.setStatus(SUCCESS);
		ret.setMessage("");
		return ret;
	}

	/**
	 * 返回错误状态的APIStatus
	 */
	public static ApiStatus error() {
		ApiStatus ret = new ApiStatus();
		ret.setStatus(ERROR);
		ret.setMessage("");
		return ret;
	}

	public void set(Integer code, String message) {
		this.status = code;
		this.message = message;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer code) {
		this.status = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Unboxes status, so it throws if setStatus was given null; Result.success instead treats null
	 * as failure.
	 */
	public boolean isSuccess() {
		return (status.intValue() == SUCCESS);
	}

	public Map<String, Object> getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Map<String, Object> extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * 添加定制信息
	 * 
	 * @param key
	 * @param val
	 */
	public void addExtraInfo(String key, Object val) {
		extraInfo.put(key, val);
	}

	/**
	 * 获取信息
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public String getStringValue(String key, String defaultValue) {
		// Returns defaultValue when the key is absent or mapped to null. Any other value is turned
		// into text with String.valueOf, so an Integer 5 reads back as "5".
		return extraInfo.containsKey(key) && extraInfo.get(key) != null ? String.valueOf(extraInfo.get(key)) : defaultValue;
	}

	/**
	 * 获取信息
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public int getIntValue(String key, int defaultValue) {
		// Passes the default both as the text to parse and as asInt's fallback, so a missing key
		// and an unparsable value both give defaultValue.
		return Lang.string.asInt(this.getStringValue(key, String.valueOf(defaultValue)), defaultValue);
	}

	/**
	 * 获取信息
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public double getIntValue(String key, double defaultValue) {
		// This overload returns a double despite its name. Java picks it when defaultValue is a
		// double, so getIntValue("k", 0.0) lands here and getIntValue("k", 0) takes the int
		// version.
		return Lang.string.asDouble(this.getStringValue(key, String.valueOf(defaultValue)), defaultValue);
	}

	/**
	 * 添加定制信息
	 * 
	 * @param key
	 * @param val
	 */
	public void setExtraInfo(String key, Object val) {
		// Removing first and then adding leaves exactly one entry for the key, holding val.
		if (extraInfo.containsKey(key)) {
			extraInfo.remove(key);
		}
		addExtraInfo(key, val);
	}

	/**
	 * 常用的方法结果状态定义
	 */
	public static final class Result {
		public static final int	SUCCESS					= 0;
		public static final int	ERROR					= -1;

		public static final int	PARAMETER_ERROR			= 100;

		/**
		 * Null counts as not successful, and error is its exact negation, so error(null) is true.
		 */
		public static boolean success(Integer code) {
			return code != null && code == SUCCESS;
		}

		public static boolean error(Integer code) {
			return !success(code);
		}
	}
}

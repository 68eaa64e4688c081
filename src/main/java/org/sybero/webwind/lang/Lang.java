/*
 * Static helpers in nested classes that share the defaults below: string converts text to numbers
 * and booleans, returning the caller's default on blank, malformed or out-of-range input, and
 * array applies that conversion per element. date formats and parses with fixed patterns, list and
 * object test membership by reference and by equals, and factory creates the collections that
 * EntityMap, Model, Pagination and Response use.
 */
package org.sybero.webwind.lang;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Lang
{
	
	
	/**
	 * Used only by date.parse, to warn about text that does not match its pattern.
	 */
	static final Log logger = LogFactory.getLog(Lang.class);

	//默认值
	public static final String DEFAULT_STRING           = ""; 
	public static final BigDecimal DEFAULT_BIG_DECIMAL  = new BigDecimal("0.00");
	public static final int DEFAULT_INT                 = 0;
	public static final long DEFAULT_LONG               = 0;
	public static final Boolean DEFAULT_BOOLEAN         = false;
	public static final Double DEFAULT_DOUBLE           = 0.0;
	public static final Integer DEFAULT_INTER           = 0;
	public static final int[] DEFAULT_INT_ARRAY         = new int[0]; 
	public static final double[] DEFAULT_DOUBLE_ARRAY   = new double[0];
	//时间缺省格式
	public static final String DEFAULT_DATE_FORMAT      = "yyyy-MM-dd";
	public static final String DEFAULT_TIME_FORMAT      = "HH:mm:ss";
	public static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	 

	 
	/**
	 * 对字符串对象操作的工具类
	 */
	public static final class string
	{
		/**
		 * Blank text counts as empty: null, "" and "   " all give true.
		 */
		public static boolean isEmpty(String v)
		{
			return v==null || DEFAULT_STRING.equals(v.trim());
		}

		public  static boolean isNotEmpty(String v)
		{
			return  !isEmpty(v);
		}

		public  static int asInt(String v)
		{
			return asInt(v, 0);
		}
		public  static int asInt(String v, int defaultValue)
		{
			return toInteger(v, defaultValue);
		}
		
		
		
		public  static long asLong(String v)
		{
			return asLong(v, 0);
		}
		/**
		 * Unlike toInteger the text is not trimmed, so " 7" fails isNumber and gives the default;
		 * "7.5" passes isNumber but parseLong throws, which is caught.
		 */
		public  static long asLong(String v, long defaultValue)
		{
			try
			{
				return (v==null || !isNumber(v))?defaultValue:Long.parseLong(v);
			}
			catch(Exception e)
			{
				return defaultValue;
			}
		}
		
		
		public  static String asString(String v)
		{
			return asString(v,"");
		}
		public  static String asString(String v,String defaultValue)
		{
			return (v!=null)?v:defaultValue;
		}

		
		/**
		 * isNumber checks the untrimmed text, so surrounding spaces give the default; it also
		 * accepts decimals and any length, so "1.5" or "99999999999" throw inside parseInt and
		 * come back as defaultValue, while "-42" gives -42.
		 */
		public static Integer toInteger(String v, int defaultValue)
		{
			try
			{
				return v==null?defaultValue:(isNumber(v)?Integer.parseInt(v.trim()):defaultValue);
			}
			catch(Exception e)
			{
				return defaultValue;
			}
		}
		
		
		/**
		 * Null or non-numeric text such as "abc" yields new BigDecimal(defaultValue) through the
		 * double constructor; numeric text such as "3.10" keeps its written scale.
		 */
		public static BigDecimal toBigDecimal(String v, double defaultValue)
		{
			BigDecimal r = DEFAULT_BIG_DECIMAL;
			try
			{
				if (isNumber(v))
					r = new BigDecimal(v);
				else
					r = new BigDecimal(defaultValue);
			}
			catch (Exception e)
			{
				r = new BigDecimal(defaultValue);
			}
			return r;
		}
		
		public  static double asDouble(String v)
		{
			return asDouble(v, DEFAULT_DOUBLE);
		}
		public  static double asDouble(String v, double defaultValue)
		{
			return toDouble(v,defaultValue);
		}
		

		/**
		 * 把文字型常见型布尔值型转为布尔型
		 * @param v
		 * @return
		 */
		public  static boolean asBoolean(String v)
		{
			return asBoolean(v, DEFAULT_BOOLEAN);
		}
		/**
		 * Matches the trimmed text case-insensitively against the two word lists: "Yes" and " t "
		 * give true, "N" and "0" give false, and anything else, or null, returns defaultValue.
		 */
		public  static boolean asBoolean(String v,boolean defaultValue)
		{
			boolean r = defaultValue;
			if (v != null)
			{
				String[] arrayTrue = new String[]{"true","1","yes","y","t"};
				String[] arrayFalse = new String[]{"false","0","no","n","f"};
				for(int i=0;i<arrayTrue.length;i++)
					if (arrayTrue[i].equalsIgnoreCase(v.trim()))
						return true;
				for(int i=0;i<arrayFalse.length;i++)
					if (arrayFalse[i].equalsIgnoreCase(v.trim()))
						return false;
			}
			return r;
		}
		
		/**
		 * Same path as toInteger: "2.50" gives 2.5, while "1e3", ".5" or " 2" fail isNumber and
		 * return defaultValue.
		 */
		public static Double toDouble(String v, double defaultValue)
		{
			try
			{
				return v==null?defaultValue:(isNumber(v)?Double.parseDouble(v.trim()):defaultValue);
			}
			catch(Exception e)
			{
				return defaultValue;
			}
		}
		
		/**
		 * Accepts an optional leading minus, then 0 or digits without a leading zero, optionally a
		 * point and at least one digit: "0", "-12", "3.05" pass; "012", "1.", "+1" and blank text
		 * fail.
		 */
		public static boolean isNumber(String v)
		{
			String reg = "^(0|[1-9]\\d*)$|^(0|[1-9]\\d*)\\.(\\d+)$";
			if(isEmpty(v))
				return false;
			if(v.startsWith("-"))
				return v.substring(1).matches(reg);
			return v.matches(reg);
		}
		
	}
	

	public final static class array
	{
		public static int[] asIntArray(String[] strings)
		{
			return asIntArray(strings, 0);
		}
		/**
		 * Each element is converted on its own, so {"1", "x", null} with default 0 gives {1, 0,
		 * 0}; a non-null input always gives a result of the same length.
		 */
		public static int[] asIntArray(String[] strings, int defaultValue)
		{
			int[] result = DEFAULT_INT_ARRAY;
			if (strings == null)
				result = DEFAULT_INT_ARRAY;
			else
			{
				int len = strings.length;
				result = new int[len];
				for (int i = 0; i < len; i++)
					result[i] = string.asInt(strings[i], defaultValue);
			}
			return result;
		}
		
		public static double[] asDoubleArray(String[] strings)
		{
			return asDoubleArray(strings, DEFAULT_DOUBLE.doubleValue());
		}
		public static double[] asDoubleArray(String[] strings, double defaultValue)
		{
			double[] result = DEFAULT_DOUBLE_ARRAY;
			if (strings == null)
				result = DEFAULT_DOUBLE_ARRAY;
			else
			{
				int len = strings.length;
				result = new double[len];
				for (int i = 0; i < len; i++)
					result[i] = string.asDouble(strings[i], defaultValue);
			}
			return result;
		}
		
		
	}
	
	
	/**
	 * 对日期对象操作的工具类
	 * 
	 */
	public static final class date
	{
		public static Date now()
		{
			Calendar c = Calendar.getInstance();
			return c.getTime();
		}
		
		public static String date_string(Date date){return date_string(date, "");}
		public static String date_string(Date date,String defaultValue){return date == null ? defaultValue : format(date, DEFAULT_DATE_FORMAT);}

		public static String date_time_string(Date date){return date_time_string(date, "");}
		public static String date_time_string(Date date,String defaultValue){return date == null ? defaultValue : format(date, DEFAULT_DATE_TIME_FORMAT);}
		
		public static String time_string(Date date){return time_string(date, "");};
		public static String time_string(Date date,String defaultValue){return date == null ? defaultValue : format(date, DEFAULT_TIME_FORMAT);}
		
		public static String format(Date date, String format)
		{
			return format(date,format,DEFAULT_DATE_TIME_FORMAT);
		}
		/**
		 * Returns "" for a null date; an invalid pattern makes SimpleDateFormat throw, so
		 * defaultFormat and then DEFAULT_DATE_TIME_FORMAT are tried. A new formatter per call
		 * means none is shared between threads.
		 */
		public static String format(Date date,String format, String defaultFormat)
		{
			String s;
			if (date == null)
				s = DEFAULT_STRING;
			else
				try
				{
					SimpleDateFormat formatter = new SimpleDateFormat(format);
					s = formatter.format(date);
				}
				catch (Exception e)
				{
					try
					{
						SimpleDateFormat formatter = new SimpleDateFormat(defaultFormat);
						s = formatter.format(date);
					}
					catch (Exception ex)
					{
						SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT);
						s = formatter.format(date);
					}
				}
			return s;
		}

		
		/**
		 * Returns null for null or blank text and, after a warning log, for text the pattern
		 * cannot parse; only ParseException is caught, so an invalid pattern still throws.
		 */
		public static Date parse(String in, String format)
		{
			Date date = null;
			if (in != null && in.trim().length() != 0)
				try
				{
					SimpleDateFormat formatter = new SimpleDateFormat(format);
					date = formatter.parse(in.trim());
				}
				catch (ParseException pe)
				{
					logger.warn("toDate(" + in + "," + format +  "):ParseException-->" + pe.getMessage());
				}
			return date;
		}
		
		/**
		 * 按DEFAULT_DATE_FORMAT进行转换，转换失败返回NULL
		 * @param in
		 * @return
		 */
		public static Date parse_date(String in){ return parse(in, DEFAULT_DATE_FORMAT);}
		public static Date parse_time(String in){ return parse(in, DEFAULT_TIME_FORMAT);}
		public static Date parse(String in)
		{ 
			return parse(in, DEFAULT_DATE_TIME_FORMAT);
		}

		/**
		 * Today's date in the default time zone with the given hour, minute and second;
		 * milliseconds stay as the current clock has them.
		 */
		public static Date time(int hour, int min, int sec)
		{
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, min);
			c.set(Calendar.SECOND, sec);
			return c.getTime();
		}
		
		
		/**
		 * Seconds since midnight of the time-of-day part in the default time zone: 01:02:03 gives
		 * 3600 + 120 + 3 = 3723; the date part is ignored.
		 */
		public static long time_to_seconds(Date in)
		{
			Calendar c = Calendar.getInstance();
			c.setTime(in);
			long hour = c.get(Calendar.HOUR_OF_DAY);
			long min = c.get(Calendar.MINUTE);
			long sec = c.get(Calendar.SECOND);
			return hour*60*60+min*60+sec;
		}
		
	}
	
	
	
	public final static class list
	{
		//包含对象,用 == (在堆中的同一对象),而非 equals 
		public static <T extends Serializable> boolean exists(List<T> list, T v)
		{
			// Because the test is ==, an equal String built separately is not found, and set will
			// add it; an empty list gives false.
			boolean result = false;
			Iterator<T>  it = list.iterator();
			while(it.hasNext())
				if(v==it.next())
				{
					result = true;
					break;
				}
			return result;  
		}
		
		/**
		 * Returns true at the first item the callback accepts and stops there; an empty list gives
		 * false.
		 */
		public static <T extends Serializable> boolean contain(List<T> list, T v, CompareListItem compare)
		{
			boolean result = false;
			Iterator<T>  it = list.iterator();
			while(it.hasNext())
				if(compare.compare(it.next()))
				{
					result = true;
					break;
				}
			return result; 
		}
		
		//如果存在，则不添加，否则添加
		public static <T extends Serializable> void set(List<T> list, T v)
		{
			if(!exists(list,v))
				list.add(v);
		}
		
		
		//查找,可采用回调的方法
		public interface CompareListItem
		{
			public <T> boolean compare(T item);
		}
	}
	

	public final static class object
	{
		/**
		 * 判断对象是否在枚举中
		 * @param v
		 * @param array
		 * @return
		 */
		public final static boolean in(Object v, Object[] array)
		{
			// False for a null value or a null or empty array; null elements are fine because
			// v.equals(null) is false.
			boolean result =false;
			if (v!=null && array!= null && array.length!=0)
				for(Object e : array)
					if (v.equals(e))
					{
						result = true;
						break;
					}
			return result;
		}
	}
	
	

	public final static class factory
	{
		public static <K,V> Map<K,V> map()
		{
			return new HashMap<K,V>();
		}
		
		public static <T> List<T> list()
		{
			return new ArrayList<T>();
		}
	}

}

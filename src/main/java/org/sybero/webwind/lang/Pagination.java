/*
 * Holds one page of query results with the paging state derived from it: the constructor computes
 * the page count and the first, last, next and previous flags once, and the getters only read
 * them. getPager builds the row of page numbers to show around the current page.
 */
package org.sybero.webwind.lang;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Pagination<E>
{
	private int totalCount =0;			//表中的总行数
	private int pageCount =0;			//总页数
	private int rowCount =0;            //当前页数的总行数
	private int pageMaxSize =0;			//页面大小(当前页包含的数据量)	
	private int pageNumber =0;			//当前页索引(1开始)
	private List<E> list=null;			//存放按分页查询的结果集合对象
	private boolean isFirst=false;		//是否为首页
	private boolean isLast =false;		//是否为尾页
	private boolean hasNext=false;		//是否存在下一页
	private boolean hasPrevious=false;	//是否存在上一页
	
	/**
	 * @param totalCount  整型，表中的总行数
	 * @param pageMaxSize 当前页面的大小（就是：pageMaxSize行/页）
	 * @param pageNumber  当前需要查询的页面索引（1开始）
	 * @param list        List对象。按当前页读取的结果集
	 */
	public Pagination(int totalCount, int pageMaxSize, int pageNumber, List<E> list)
	{
		this.totalCount =totalCount;
		this.pageMaxSize =pageMaxSize;
		this.pageNumber =pageNumber;
		this.list=(list==null)?new LinkedList<E>():list;
		this.rowCount=(this.list==null)? 0:this.list.size();
		// Page count is the ceiling of totalCount / pageMaxSize, e.g. 25 rows at 10 per page gives
		// 3; a zero page size gives 0 pages instead of dividing by zero.
		if (pageMaxSize==0)
			pageCount=0;
		else
			if(totalCount%pageMaxSize==0)
			  pageCount=totalCount/pageMaxSize;
		    else
		      pageCount=totalCount/pageMaxSize+1;
		// With 3 pages, page 3 gives isLast true, hasNext false and hasPrevious true; hasPrevious
		// also holds for page 4, one past the end.
		isFirst= (this.pageNumber==1);
		isLast =(this.pageNumber==pageCount||pageCount==0);
		hasPrevious=(this.pageNumber>1 && this.pageNumber<=pageCount+1);
		hasNext=(this.pageNumber>=pageCount)?false:true;
	}
   
	
	 public static <T> Pagination<T> getEmptyInstance()
	 {
		 // All zeros give pageCount 0, so isLast is true and isFirst, hasNext and hasPrevious are
		 // false.
		 return new Pagination<T>(0,0,0,new LinkedList<T>()); 
	 }
	
	 
	 /**
	  * 返回网页分页器。（元素是－－>数字）
	  * @param size  ：队列的长度。  
	  * @return
	  */
	 public Integer[] getPager(int size)
	 {
		int  half=0;
		if (size%2==0)
			half=size/2;
		else
			half=(size-1)/2;
		// The window starts half a window before the current page, clamped to 1, and stops at
		// pageCount without shifting left: page 5 of 6 with size 5 gives 3, 4, 5, 6.
		int start=pageNumber-half;
		if (start<=0)
			start =1;
		List<Integer>  list =Lang.factory.list();
		for(int i=0;(i<size)&&((start+i)<=pageCount);i++)
			list.add(start+i);
		return list.toArray(new Integer[0]);
	 }

	
	
	/**
	 * @return the totalCount
	 */
	public int getTotalCount()
	{
		return totalCount;
	}
	/**
	 * @return the pageMaxSize
	 */
	public int getPageMaxSize()
	{
		return pageMaxSize;
	}
	/**
	 * @return the pageNumber
	 */
	public int getPageNumber()
	{
		return pageNumber;
	}
	/**
	 * @return the rowCount
	 */
	public int getRowCount()
	{
		return rowCount;
	}
	/**
	 * 
	 * @return the pageCount
	 */
	public int getPageCount()
	{
		return this.pageCount;
	}
	
	public List<E> getList()
	{
		return list;
	}
	
	public Object getRow(int row)
	{
		// Out-of-range rows give null rather than an exception.
		return (row >= 0 && row < rowCount)?list.get(row):null;
	}
	
	public boolean isEmpty()
	{
		return (totalCount==0||rowCount==0||list==null||list.size()==0||pageCount==0);
		
	}
	
	public Iterator<E> iterator() 
	{
		return (list==null)?null:list.iterator();
	}

	
	public boolean isFirst()
	{
		return isFirst;
	}

	public boolean isLast()
	{
		return isLast;
	}

	public boolean hasNext()
	{
		return hasNext;
	}

	public boolean hasPrevious()
	{
		return hasPrevious;
	}
	
	/**
	* Description :Obtain information description.
	*/
	@Override
	public String toString()
	{
		StringBuffer desc = new StringBuffer();
		desc.append("[totalCount="); desc.append(this.totalCount);
		desc.append(";pageCount=");  desc.append(this.pageCount);
		desc.append(";pageMaxSize=");desc.append(this.pageMaxSize);
		desc.append(";pageNumber="); desc.append(this.pageNumber);
		desc.append(";rowCount=");   desc.append(this.getRowCount());
		desc.append("]");
		return desc.toString();
	}	

}

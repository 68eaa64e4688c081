/*
 * Places the current page in a block of size consecutive page numbers and works out that block's
 * first and last page and whether blocks lie before or after it.
 */
package org.sybero.webwind.lang;

public  class PageCounter
{
   private boolean hasPrevious =false;
   private boolean hasNext     =false;
   private int     start       =0;
   private int     end         =0;

   public PageCounter(int pageCount, int pageNumber, int size)
   {
     int bigPageNumber = 0;	//放大分页的页数
	 if (pageNumber%size == 0)
		 bigPageNumber = pageNumber/size;
     else
    	 bigPageNumber = pageNumber/size+1;
      
     if (bigPageNumber>1)
       hasPrevious= true;
     
     // With pageCount 23, pageNumber 12 and size 10: block 2, start 11, end 20, and both flags are
     // true.
     start =(bigPageNumber-1)*size+1;
     if (start<0)
       start= 0;
     if (pageCount > start+size-1)
       hasNext= true;
      
     end= hasNext?(start+size-1):pageCount;
   }

   public boolean hasPrevious()
   {
     return hasPrevious;
   }
   
   
   public boolean hasNext()
   {
     return hasNext;
   }
   
   public int getStart()
   {
	   return start;
   }
   
   
   public int getEnd()
   {
	   return end;
   }
}

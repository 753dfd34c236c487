package com.ibm.siapi.defaultImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An Iterator implementation that is providing iteration over multiple lists  
 * arranged in fixed size array.
 * Assuming lists in array arranged as lists[0], lists[1]...lists[n-1], the order
 * of iteration is lists[n-1], lists[n-2]...lists[1], lists[0], and each list is
 * iterated from its last element to its first.
 * <br>Moreover, list holes are also handled. e.g. if lists[3] is null, it is skipped
 */
class MultipleListIterator implements Iterator
{
	private List [] lists;			
	private List currList = null;	// always points to a list of size >=1
	private int currListIndex=-1;  	// index of currList in array lists[] 
	private int currItemIndex = -1; // index within the current list currList
	private boolean hasMore = true;
	private String noMoreMessage = "No more elements";
	private List removalList = null;	// removal need to know 2 indexes 
	private int removalItemIndex = -1;	// and the current list we are using

	/**
	 * MultipleListIterator constructor
	 * @param lists the array of lists; entries may be null
	 * @param noMoreMessage message of the exception thrown when next() is called
	 * with no more elements; the default message is used if null
	 */
	MultipleListIterator(List[] lists, String noMoreMessage)
	{
		this.lists = lists;
		if( lists == null || lists.length == 0)
		{
			hasMore = false;
		}
		else
		{
			// The index starts one past the last slot, so propagate() steps down to the last
			// non-empty list and its last element.
			currListIndex = lists.length;
			currList = null;
			propagate();	// reach first item
		
			// This is reached only for a non-empty array, so for null or empty input the default
			// message is kept.
			if(noMoreMessage != null)
			{
				this.noMoreMessage = noMoreMessage;
			}
		}
	}

	/**
	 * @see Iterator#hasNext()
	 */
	public boolean hasNext()
	{
		return hasMore;
	}
	
	/**
	 * @return false if there are no more elements to propagate to 
	 */
	private boolean propagate()
	{
		if( !hasMore )return false;
		// A negative item index means the current list is used up or none has been chosen yet.
		// Null and empty lists are skipped, so currList always has an element to return.
		if( currList == null || currItemIndex < 0 )
		{
			// propagate to previous list
			while(true)
			{
				currListIndex--; // next list to consider
				
				if( currListIndex < 0 )
				{
					// reached index of non existent list
					hasMore = false;
					return false;
				}
				currList = lists[currListIndex];
				if( currList != null && currList.size() != 0)
				{
					// found list, handle propagation inside it. controllable situation 
					break;
				}
				// else keep trying
			}
			// The index is set to size so that the decrement below lands on the last element; size
			// 3 gives index 2.
			currItemIndex = currList.size();
		}

		// propagate within this list
		currItemIndex--;
		// The recursion goes at most one level deep, because the next list chosen is non-empty,
		// which leaves its index at 0 or above.
		if(currItemIndex < 0 )
		{
			// this is the way to reset the state to 
			// start with a valid list on either next() or propagate() 
			return propagate();
		}
		
		// managed to propagate
		return true;		// this result is not used
	}
	
	/**
	 * @see Iterator#next()
	 */
	public Object next() throws NoSuchElementException
	{
		if( !hasNext()) throw new NoSuchElementException(noMoreMessage);
		
		// While hasMore is true, currList and currItemIndex point at the element to return; the
		// previous propagate() call placed them there.
		Object res = currList.get(currItemIndex);
		
		// The returned position is saved before propagate() moves past it, because remove() needs
		// it.
		removalList = currList;
		removalItemIndex = currItemIndex;
		
		propagate();	// advance counters to point to item after current, if any
		
		return res;
	}
	
	/**
	 * @see Iterator#remove()
	 */
	public void remove() 
	{
		if(	removalItemIndex < 0 ||
			this.removalList == null ) 
		{
			throw new IllegalStateException("Cannot call remove() before calling next()" );
		}
		
		// Iteration runs from the highest index down, so this removal shifts only elements that
		// were already returned, and the pending position stays valid.
		removalList.remove(removalItemIndex);
		// Clearing the saved position makes a second remove() without a new next() throw.
		removalItemIndex = -1;
		removalList = null;
	}
    
   /** TEST PROPAGATION AND REMOVAL */
	
	public static void main(String[] args) 
	{  
	    ArrayList [] l = new ArrayList[10];
	    l[1] = new ArrayList();
	    l[1].add("0_1");
	    l[3] = new ArrayList();
	    l[3].add("3_1");
	    l[5] = new ArrayList();
	    // l[5] is a list but contains no element!
	    l[7] = new ArrayList();
	    l[7].add("7_1");
	    l[7].add("7_2");
	    l[7].add("7_3");
	    l[9] = new ArrayList();
	    l[9].add("9_1");
	   
	    System.out.println("======================> print all elelments");
	    
	    // Expected order: 9_1, 7_3, 7_2, 7_1, 3_1, 0_1. The null slots and the empty l[5] are
	    // skipped.
	    Iterator i = new MultipleListIterator(l,"No more String elements!");
	    while(i.hasNext())
	    {
	    	try 
	    	{
	    		 String s = (String)i.next();
	    		 System.out.println(s);
			} catch (Exception e) 
			{
				e.printStackTrace();   
			}
	    }
	    
	    System.out.println("======================> print while removing every 2nd elelment");
	    i = new MultipleListIterator(l,"No more String elements!");
	    boolean remv = false;
	    while(i.hasNext())
	    {
	    	try 
			{
	    		 String s = (String)i.next();
	    		 System.out.println(s);
	    		 if( remv )
	    		 {
	    		 	// This removes the 2nd, 4th and 6th elements returned: 7_3, 7_1 and 0_1.
	    		 	i.remove();
	    		 }
	    		 remv = !remv;
			} catch (Exception e) 
			{
				e.printStackTrace(); 
			}
	    }
	    	    
	    System.out.println("======================> print remaining elelment");
	    // Expected order: 9_1, 7_2, 3_1. l[1] is now empty and is skipped, as l[5] is.
	    i = new MultipleListIterator(l,"No more String elements!");
	    while(i.hasNext())
	    {
	    	try 
	    	{
	    		 String s = (String)i.next();
	    		 System.out.println(s);
			} catch (Exception e) 
			{
				e.printStackTrace();   
			}
	    }
	
	}

}

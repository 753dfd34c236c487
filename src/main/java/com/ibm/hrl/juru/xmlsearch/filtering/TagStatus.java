package com.ibm.hrl.juru.xmlsearch.filtering;

/**
 * used to check if a given tag status has changed to open / closed
 */
public class TagStatus
{
	/**
	 * Net count of opening minus closing tags. It goes negative if closings outnumber openings.
	 */
	private int numOfOpeningTags = 0;
	
	/**
	 * compares the status of the tag before and after the insertion
	 * of the given tag 
	 * @param isOpeningTag whether this tag is opening or closing
	 * @return 0 if the status did not change, 1 if it changed from closed to opened,
	 * 			-1 if it changed from opened to closed
	 */
	public int howHasStatusChanged(boolean isOpeningTag)
	{
		boolean prevStatus = numOfOpeningTags > 0;
		numOfOpeningTags += isOpeningTag ? 1 : -1;
		boolean afterStatus = numOfOpeningTags > 0;
		// Despite its name, equals is true when the status differs. Only crossing between 0 and 1
		// counts as a change, so going from 1 to 2 returns 0.
		boolean equals = (prevStatus ^ afterStatus);
		if (!equals) //did not really change
			return 0;
		if (!prevStatus && afterStatus){
			return 1;
		}
		else
			return -1;
	}
	
	/**
	 * updates the status for a new tag
	 * @param isOpening whether this tag is opening or closing
	 */
	public void updateCount(boolean isOpening)
	{
		// Same count update as howHasStatusChanged, without reporting a change.
		numOfOpeningTags += isOpening ? 1 : -1;
	}
	
	public int getNumOfOpenedTags()
	{
		return numOfOpeningTags;
	}
}

package com.ibm.hrl.juru.xmlsearch.filtering;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tracks whether every tag class of a union has opened and then closed. clone gives a copy whose
 * tag states change independently.
 */
public class UnionCandidate implements Cloneable{

	OccurrenceWrapper openingTag;
	OccurrenceWrapper tentativeClosingTag;
	Hashtable whichTagsArePresent;
	
	/**
	 * this class holds a candidate for a union of XML tags
	 * the candiate is given as input the first tag of the union
	 * and is queried with addTag(...), which checks if this tag belongs to the current candidate
	 * it returns if the tag was closed, or if the union tag was over and a new tag of the same class appeared
	 * (in this case the match should be rejected)
	 * @param firstTag the opening tag
	 * @param v the vector of the give classes for this union (as well as the first tag)
	 */
	public UnionCandidate(OccurrenceWrapper firstTag, Vector v) {
		
		openingTag = firstTag;
		// Until a matching closing tag arrives, the first tag also serves as the closing tag.
		tentativeClosingTag = firstTag;
		whichTagsArePresent = new Hashtable();
		for (int i = 0; i < v.size(); i++)
		{
			String key = (String)v.elementAt(i);
			TagValue tagValue = new TagValue(key);
			// Only the class of the first tag starts opened. It keeps the full name with id, which
			// its closing tag must match.
			if (isSameTag(key, nameWithoutId(firstTag.getName())) )
			{
				tagValue.setOpened(true);
				tagValue.setTagWithId(firstTag.getName());
			}
			whichTagsArePresent.put(key, tagValue);
		}
	}
	
	/**
	 * Used only by clone.
	 */
	private UnionCandidate()
	{}

	/**
	 * adds a tag to the union
	 * @param oc the wrapper to add
	 * @return one of:
	 * 			- 0 - the tag was opened, or the tag has been closed while another is still open
	 * 			- 1 - the union node has finished
	 * 			- 2 - all tags are present, the union we were waiting for happened
	 * 			- 3 - some tags were never opened
	 */
	public byte addTag(OccurrenceWrapper oc)
	{
		String name = oc.getName();
		if (oc.isOpeningTag){ //this is an opening tag
			// A class outside the union list is not recorded by addNewTag but still returns 0. A
			// class that is still open and is not the starting class means the union ended (1).
			// Reopening the starting class is ignored.
			if (!isHereYet(name))
			{
				addNewTag(name);
				return 0;
			} 
			//we have seen this tag before (or we are recalling the first tag we got)
			//first check if it is the tag we are looking for
			if (isTheOpeningTag(name))
				return 0; //simply return
			
			else
				
				if (isOpened(name)) //if the tag has not yet been closed
					return 1;
						
				//the tag has been closed, we accept nested closed tags
				else
					return 0;

		}
		else{ //this is a closing tag
			// closeTag marks a class closed only when the closing name equals the exact name with
			// id recorded at opening.
			closeTag(oc);
			// Checked before isOneOpened, so the closing tag that completes the union returns 2
			// rather than 3.
			if (areAllClosed())
				return 2;
			if (isOneOpened())
				return 0;
			else //all tags have been closed and the ones that did not appear are still not closed
				return 3;
		}
	}
	
	protected boolean isSameTag(String tag1, String tag2){
		return (nameWithoutId(tag1).equals(nameWithoutId(tag2)));
	}
	
	protected boolean isHereYet(String tag)
	{
		
		String name = nameWithoutId(tag);
		TagValue v = (TagValue)whichTagsArePresent.get(name);
		return (v != null && v.isOpened());
		
	}
	
	protected void addNewTag(String tag)
	{
		String name = nameWithoutId(tag);
		TagValue v = (TagValue)whichTagsArePresent.get(name);
		if (v != null){
			v.setOpened(true);
			v.setTagWithId(tag);
		}
	}
	
	protected boolean isTheOpeningTag(String tag)
	{
		return(isSameTag(openingTag.getName(), tag));
	}
	
	protected boolean isOpened(String name)
	{
		name = nameWithoutId(name);
		TagValue v = (TagValue)whichTagsArePresent.get(name);
		return (v != null && v.isOpened() && !v.isClosed());
	}
	
	protected boolean isOneOpened()
	{
		for (Enumeration e = whichTagsArePresent.elements(); e.hasMoreElements();){
			TagValue v = (TagValue)e.nextElement();
			if (v.isOpened() && !v.isClosed())
				return true;
		}
		return false;
	}
	
	protected void closeTag(OccurrenceWrapper oc)
	{
		String name = oc.getName();
		for (Enumeration e = whichTagsArePresent.keys(); e.hasMoreElements();){
			String key = (String)e.nextElement();
			if  (!isSameTag(key, name))
				continue;
			TagValue tagVal = (TagValue)whichTagsArePresent.get(key);
			if (tagVal.isOpened())
				if (tagVal.getTagWithId().equals(name)){
					tagVal.setClosed(true);
					tentativeClosingTag = oc;
					return;
				}
		}
	}
	
	protected boolean areAllClosed()
	{
		boolean res = true;
		for (Enumeration e = whichTagsArePresent.elements(); e.hasMoreElements();){
			TagValue v = ((TagValue)e.nextElement());
			// With an empty class vector this stays true, so the first closing tag returns 2.
			res &= (v.isClosed());
		}
		return res;		
	}

	public OccurrenceWrapper getClosingTag() {
		return tentativeClosingTag;
	}

	public OccurrenceWrapper getOpeningTag() {
		return openingTag;
	}
	
	/**
	 * Strips the id suffix starting at "_.@$._" and trims, e.g. "item_.@$._7" gives "item". Names
	 * without the marker are returned unchanged.
	 */
	protected String nameWithoutId(String name)
	{
		int isBackUpTag = name.indexOf("_.@$._");
		if (isBackUpTag >= 0)
			return name.substring(0, isBackUpTag).trim();
		return name;
	}
	
	public void setNameWithId(String nameWithId)
	{
		addNewTag(nameWithId);
	}
	
	
	private class TagValue implements Cloneable
	{
		boolean opened = false;
		boolean closed = false;
		String tagWithId;
		
		public TagValue(String tag)
		{
			tagWithId = tag;
		}
		
		public String getTagWithId() {
			return tagWithId;
		}

		public boolean isClosed() {
			return closed;
		}

		public boolean isOpened() {
			return opened;
		}

		public void setClosed(boolean closed) {
			this.closed = closed;
		}

		public void setOpened(boolean opened) {
			this.opened = opened;
		}

		public void setTagWithId(String tagWithId) {
			this.tagWithId = tagWithId;
		}
		
		public Object clone()
		{
			TagValue res = new TagValue(new String(tagWithId));
			res.closed = closed;
			res.opened = opened;
			return res;
		}
		
	}
	
	public Object clone()
	{
		UnionCandidate x = new UnionCandidate();
		// Occurrence wrappers are shared between the copies. Only the TagValue entries below are
		// duplicated.
		x.openingTag = openingTag;
		x.tentativeClosingTag  = tentativeClosingTag;
		x.whichTagsArePresent = new Hashtable();
		for (Enumeration e = whichTagsArePresent.keys(); e.hasMoreElements();)
		{
			String st = (String)e.nextElement();
			TagValue tag = (TagValue)whichTagsArePresent.get(st);
			x.whichTagsArePresent.put(new String(st), tag.clone());
		}
		return x;
	}
}

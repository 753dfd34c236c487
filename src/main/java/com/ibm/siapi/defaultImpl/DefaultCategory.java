package com.ibm.siapi.defaultImpl;

import com.ibm.siapi.index.Category;

/**
 * This class implements a Category interface.
 */
public class DefaultCategory implements Category {

	/**
	 * name  of this category
	 */
	private String     name;
	/**
	 * ID of this category
	 * @see #getID
	 */
	private String      id;
	/**
	 * confidence of this category
	 */
	private double confidence;

	/**
	 * With no separate name, the ID also serves as the name.
	 */
	public DefaultCategory ( String id, double confidence ) {
		this( id, id, confidence );
	}

	/**
	 * Stores all values as given. Confidence has no range check.
	 */
	public DefaultCategory ( String id, String name, double confidence ) {
		this.id          = id;
		this.name        = name;
		this.confidence  = confidence;
	}

	public String     getID() {return id;}

	public double getConfidence() {return confidence;}
	public void  setConfidence( double conf ) {this.confidence = conf;}

	public String     getname() {return name;}

	public void   setname( String name ) {this.name = name;}
}

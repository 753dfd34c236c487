/*
 * Stack of XmlStackObj entries that tracks the open SearchML elements while parsing: startElement
 * pushes, endElement pops and characters peeks at the top. It wraps java.util.Stack and casts
 * entries back to XmlStackObj.
 */
package com.ibm.hrl.utils.xml;

import java.util.Stack;

public class XmlStack {

	Stack stack = new Stack();

	public  XmlStack() {
		super();
	}
	/**
	 * Function Push
	 **/
	public XmlStackObj push(XmlStackObj obj) {
		// Returns its argument so a push can be used inline.
		stack.push(obj);
		return obj;
	}

	/**
	 * Function Pop
	 **/
	public synchronized XmlStackObj pop() {
		// Throws EmptyStackException when the stack is empty.
		return (XmlStackObj)stack.pop();
	}

	/**
	 * Function Peek
	 **/
	public synchronized XmlStackObj peek() {
		return (XmlStackObj)stack.peek();
	}

	/**
	 * Function empty
	 **/
	 public boolean empty(){
		return stack.empty();
	 }

	/**
	 * Function search
	 **/
	 synchronized public int search( XmlStackObj o){
		// Gives the 1-based distance from the top, or -1 if absent. XmlStackObj does not override
		// equals, so only the same instance matches.
		return stack.search( o);
	 }

	 protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Labs                       */\n/*  (c) Copyright Northwind Labs 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Labs.                                                        */\n/**************************************************************************/";}

}

package com.ibm.hrl.juru.distributed;

import java.io.Serializable;

/**
 * Object of this class is used in the statistics package.
 *
 */
public class KWData implements Serializable {

	private static final long serialVersionUID = 5121926954553698893L;
	
	// nt statistic of the keyword
	double nt;
		
	// query term frequency
	double tfq;
	
	// query weight of the keyword
	private double wq;
	
	public KWData(double nt, double tfq, double wq) {
		this.nt = nt;
		this.tfq = tfq;
		this.wq = wq;
	}

	/**
	 * @return Returns the nt.
	 */
	public double getNt() {
		return nt;
	}

	/**
	 * @return Returns the tfq.
	 */
	public double getTfq() {
		return tfq;
	}

	/**
	 * @param ntUpdateValue
	 */
	public void updateNT(double ntUpdateValue) {
		// Accumulates rather than replaces: starting at 2, updates of 3 and 4 leave nt at 9. Use
		// setNT to overwrite.
		nt = nt + ntUpdateValue;
	}
	
	/**
	 * @param nt
	 */
	public void setNT(double nt) {
		this.nt = nt;
	}
	
	/**
	 * @param tfq
	 */
	public void updateTFQ(double tfq) {
		// Keeps the largest tfq seen, not a sum. With tfq 2, an update of 3 gives 3, and a later
		// update of 1 leaves it at 3.
		this.tfq = Math.max(this.tfq, tfq);
	}



	protected static String copyright() {

		return "/**************************************************************************/\n"
		+"/*  Licensed Materials - Property of Northwind Labs                       */\n"
		+"/*  (c) Copyright Northwind Labs 2003,2004.                               */\n"
		+"/*  All rights reserved.                                                  */\n"
		+"/*                                                                        */\n"
		+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		+"/* Northwind Labs.                                                        */\n"
		+"/**************************************************************************/";

	}

	public double getWq() {
		return this.wq;
	}
}

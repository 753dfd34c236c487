package com.ibm.hrl.juru.siapi.search;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.QueryProfile;
import com.ibm.hrl.juru.profiling.QueryContext;

/* 
	Exposes QueryProfile initialization (with IDF enabled) to this package.
 * */

class MyQueryProfile extends QueryProfile {
		

	private static final long serialVersionUID = -8447647772572776668L;

		/**
		 * createJuruProfile calls this right after construction, before the profile is used.
		 */
		protected void initWithContext(QueryContext qContext) throws JuruException
		{
			super.init(qContext, true);
		}
    }

package com.ibm.siapi.text;

import com.ibm.siapi.query.BaseQueryTerm;

/*
 * SearchableQueryTerm is the interface representing a single
 * term in a query
 */
public interface SearchableQueryTerm extends BaseQueryTerm
{ 
}

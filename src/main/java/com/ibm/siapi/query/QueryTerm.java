/*
 * Marker type for query terms; it adds nothing to BaseQueryTerm beyond its name.
 */
package com.ibm.siapi.query;

public interface QueryTerm extends BaseQueryTerm {

}

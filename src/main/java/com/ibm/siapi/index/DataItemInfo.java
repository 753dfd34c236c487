package com.ibm.siapi.index;

import java.io.Serializable;

/**
 * A generic definition of an Item that contains information in a document. The
 * Item units (that is, Fields and Properties) will be distinguished based on
 * these definitions plus actual instantiation (of, for example, the Field
 * variable).
 * 
 * Comments: Item can be both meta-data and a constant set of
 * tags (e.g: Title tags, not exposed to the user)
 */
public interface DataItemInfo extends Serializable {
}

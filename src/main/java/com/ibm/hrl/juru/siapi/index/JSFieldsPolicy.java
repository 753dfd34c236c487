/*
 * Keeps the names of final fields in a set; every field is reported single-valued, whatever is
 * set.
 */
package com.ibm.hrl.juru.siapi.index;

import com.ibm.siapi.index.FieldsPolicy;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which fields are final, so that a later update does not replace them.
 */
public class JSFieldsPolicy implements FieldsPolicy
{
	private static final long serialVersionUID = 1L;

	private Set finalFields = new HashSet();

	public boolean isMultiValuesAllowed(String fieldName)
	{
		return false;
	}

	public void setMultiValuesAllowed(String fieldName, boolean multiValue)
	{
	}

	public boolean isFieldFinal(String fieldName)
	{
		return finalFields.contains(fieldName);
	}

	public void setFieldFinal(String fieldName, boolean finalField)
	{
		// Marking a name twice leaves one entry; unmarking an unknown name changes nothing.
		if (finalField)
			finalFields.add(fieldName);
		else
			finalFields.remove(fieldName);
	}
}

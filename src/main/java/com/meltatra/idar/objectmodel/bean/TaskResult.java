/*
 * Gives read access to a response Hashtable whose values are single objects or collections.
 * getAttributeValues turns either form into a String array, and getAttributeValue returns the
 * first element of that array.
 */
package com.meltatra.idar.objectmodel.bean;

import java.util.AbstractCollection;
import java.util.Hashtable;
import java.util.Set;

/** Wrapper class for dynamic task response.
 */
public class TaskResult
{
	private Hashtable response;

	public TaskResult(Hashtable response)
	{
		this.response = response;
	}

	public Set getAttributeNames()
	{
		return this.response.keySet();
	}

	public String getAttributeValue(String name)
	{
		String result = null;
		String[] values = getAttributeValues(name);
		if (values != null && values.length > 0)
		{
			result = values[0];
		}
		return result;
	}

	public String[] getAttributeValues(String name)
	{
		String[] result = null;
		Object o = this.response.get(name);
		// A name that is absent gives null, not an empty array.
		if (o != null)
		{
			if (o instanceof AbstractCollection) {
				AbstractCollection c = (AbstractCollection)o;
				result = new String[c.size()];
				// toArray into a String array requires String elements, or an ArrayStoreException
				// is thrown.
				c.toArray(result);
			} else {
				result = new String[1];
				result[0] = o.toString();
			}
		}
		return result;

	}

	public Hashtable toHashtable()
	{
		return this.response;
	}
	public String toString(){
		return this.response.toString();
	}
}

/*
 * Collects named task arguments in a Hashtable where each name maps to one String or, once a
 * second different value is added, to a HashSet of Strings. The set methods replace or remove a
 * value. The add overloads accumulate values and all end in the single-value addParameter.
 * toArgumentVector and toArgumentSet flatten every name/value pair into its own AdmTaskArg.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.IDARReference;
import com.belrovio.management.client.util.AdmTaskArg;

import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/** Wrapper class for dynamic task parameters.
 * This allows type specific parameters to be set.
 */
public class TaskParameters
{
	/**
	 * Values are either a String or an AbstractSet; the conversion methods skip entries of any
	 * other type.
	 */
	Hashtable params;

	public TaskParameters()
	{
		this.params = new Hashtable();
	}

	public TaskParameters(Hashtable params)
	{
		// Keeps the given table itself, so changes made here show up in the caller's table and the
		// reverse.
		this.params = params;
	}

	public void setParameter(IDARReference reference)
	{
		if (reference != null)
		{
			// Stored under the fixed key "handle", replacing any earlier value; a null reference
			// changes nothing.
			params.put("handle", reference.getHandle());
		}
	}

	public void setParameter(String name, String value) {
		if ((name != null)&&(value != null)) {
			params.put(name,value);
		} else if (name != null) {
			// A null value deletes the name, while a null name does nothing.
			params.remove(name);
		}
	}

	public void addParameter(String name,String value)
	{
		if (name != null && value != null)
		{
			Object o = params.get(name);
			if (o == null)
			{
				// This is a new parameter
				//
				params.put(name,value);
			} else if (((o instanceof String)&&(!value.equals(o.toString())))) {
				// An existing attribute value already exists.
				//
				HashSet s = new HashSet();
				// Promotes the single String to a set when a different value arrives, e.g. "a"
				// then "b" gives {a, b}; adding "a" again leaves the String as it was.
				s.add(o);
				s.add(value);
				params.put(name,s);
			} else if (o instanceof AbstractSet) {
				AbstractSet s = (AbstractSet)o;
				// An existing set grows in place, and an equal value is kept only once.
				s.add(value);
			}
		}
	}

	public void addParameter(String name,String[] values)
	{

		{
			for (int i=0;i<values.length;i++)
			{
				addParameter(name,values[i]);
			}
		}
	}

	public void addParameter(String name,Vector values)
	{
		HashSet s = new HashSet();
		s.addAll(values);
		// The HashSet argument selects the Set overload, which adds each element's toString.
		addParameter(name,s);
	}

	public void addParameter(String name,Set values)
	{

		if (name != null && values != null)
		{
			Iterator i = values.iterator();
			while (i.hasNext())
			{
				Object o = i.next();
				// Null elements are skipped rather than stored.
				if (o != null)
				{
					addParameter(name,o.toString());
				}
			}
		}
	}

	/** Convert dynamic arguments to a vector or name/value pair objects suitable
	 * for ADMTaskArgument.
	 */
	public Vector toArgumentVector()
	{
		Vector v = new Vector();
		Iterator i = params.keySet().iterator();
		while (i.hasNext())
		{
			String name = i.next().toString();

			Object o = params.get(name);
			if (o instanceof String)
			{
				String value = o.toString();
				AdmTaskArg p = new AdmTaskArg(name,value);
				v.addElement(p);
			} else if (o instanceof AbstractSet) {
				Iterator j = ((AbstractSet)o).iterator();
				while (j.hasNext())
				{
					// A set-valued name yields one argument per element, e.g. tags={x, y} gives
					// (tags, x) and (tags, y).
					AdmTaskArg p = new AdmTaskArg(name,j.next().toString());
					v.addElement(p);
				}
			}
		}
		return v;
	}

	/* Returns an hashtable of the parameters.
	 */
	public Hashtable toHashtable()
	{
		// Returns the live table, so changes to it alter these parameters.
		return this.params;
	}

	/** Convert dynamic arguments to a set.
	 */
	public Set toArgumentSet()
	{
		// Same flattening as toArgumentVector, but collected into a HashSet instead of a Vector.
		HashSet result = new HashSet();
		Iterator i = params.keySet().iterator();
		while (i.hasNext())
		{
			String name = i.next().toString();

			Object o = params.get(name);
			if (o instanceof String)
			{
				String value = o.toString();
				AdmTaskArg p = new AdmTaskArg(name,value);
				result.add(p);
			} else if (o instanceof AbstractSet) {
				Iterator j = ((AbstractSet)o).iterator();
				while (j.hasNext())
				{
					AdmTaskArg p = new AdmTaskArg(name,j.next().toString());
					result.add(p);
				}
			}
		}
		return result;
	}

	public String toString()
	{
		return this.params.toString();
	}

}

package com.meltatra.idar.objectmodel.bean;

/** Exception thrown when a name is added to a bean which already exists.
 * Each bean added to the model must have a unique name.
 */

public class UniqueNameException extends IDARBeanException 
{
	/**
	 * Both constructors only delegate; this class adds no state.
	 */
	public UniqueNameException()
	{
		super();
	}
	
	public UniqueNameException(String s)
	{
		super(s);
	}
	
}// UniqueNameException

package com.meltatra.idar.objectmodel.bean;

/** Exception thrown when a bean type is requested but is unknown to the model.
 */

public class UnknownBeanTypeException extends IDARBeanException 
{
	/**
	 * Both constructors only delegate; this class adds no state.
	 */
	public UnknownBeanTypeException()
	{
		super();
	}
	
	public UnknownBeanTypeException(String s)
	{
		super(s);
	}
	
}// UnknownBeanTypeException

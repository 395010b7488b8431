package com.meltatra.idar.task;

import com.meltatra.idar.objectmodel.IDARReference;
import com.belrovio.management.client.util.AdmTaskArg;

import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Clients wishing to invoke tasks on remote servers would use Instances of this 
 * class to add arguments to Task instances.
 *
 */
public class TaskParameters {
	
	/*
        Adding a value to an already set parameter keeps both values
        instead of replacing the old one, so that a parameter can carry
        multiple values.
	 */
	
	/**
     * Internal hashtable of parameter values.
	 */
	Hashtable params;

	/**
     * Object constructor.
	 */
	public TaskParameters() {
		params = new Hashtable();
	}
	
	/**
     * Object constructor.
     * @param p Hashtable with parameter names and values to be added 
	 *          to the task parameters set
	 */
	public TaskParameters(Hashtable p) {
		params = p;
	}
		
    /**
     * IDARReference parameter setter.
     * 
     * @param ref IDARReference value to be associated with the parameter
     */
    public void setParameter(IDARReference ref) {
        if(ref != null) {
            params.put("handle", ref.getHandle());
        }
    }
    
    /**
     * String parameter setter.
     * 
     * @param name String parameter label
     * @param value String parameter value
     */
    public void setParameter(String name, String value) {
        if(name != null) {
            if(value != null)
                params.put(name, value);
            else
                params.remove(name);
		}	
    }
    
    /**
     * Parameter adder, which permits multi-value parameter behavior.
     * @param name String parameter label
     * @param value String parameter value
     */
    public void addParameter(String name, String value) {
		/* Hash table value can be a

		   o String - controlled behavior: the value is only
		   replaced when the client is sure that they are
		   sending multiple values, not just a request to
		   replace the value.
			
		   o Set - holder for multiple-valued parameter.
		*/

		if((name != null) && (value != null)) {
			Object old = params.get(name);
			if(old == null) {
				// Parameter not previously set: just add it as a
				// simple string
				params.put(name, value);

			} else 	if((old instanceof String) &&
					   (!value.equals(old.toString()))) {
				// Parameter previously set as a single string: need
				// to switch to multi-value behavior

				HashSet vals = new HashSet();
				vals.add(old);
				vals.add(value);
				params.put(name,vals);

			} else if(old instanceof AbstractSet){
				// Parameter previously set as a multi-value set: need
				// to add us to the set.

				((AbstractSet)old).add(value);

			} else {
				// Attempt to set the parameter to it's current
				// (single string) value: just leave it.				
			}
		}
			
 	}


	/**
     * Array parameter adder, which permits multi-value parameter behavior.
     * @param name String parameter label
     * @param valueArray String array parameter value
     */
	public void addParameter(String name, String[] valueArray) {
		for (int i=0; i<valueArray.length; i++) {
			addParameter(name, valueArray[i]);
		}
	}
	
    /**
     * Vector parameter adder, which permits multi-value parameter behavior.
     * @param name String parameter label
     * @param valueVector Vector parameter value
     */
	public void addParameter(String name, Vector valueVector) {
		HashSet vals = new HashSet();
		vals.addAll(valueVector);
		addParameter(name,vals);
	}

    /**
     * Set parameter adder, which permits multi-value parameter behavior.
     * @param name String parameter label
     * @param vals Set of parameter values
     */
	public void addParameter(String name, Set vals) {

		if ( (name == null) || (vals == null) ) {
			return;
		}
		
		Iterator itor = vals.iterator();
		while(itor.hasNext()) {
			Object val = itor.next();
			if(val != null) {
				addParameter(name, val.toString());
			}
		}
	}

    /**
     * Utility method used to generate a packed Vector based on the contents
     * of the object.
     * @return Vector of AdmTaskArg objects corresponding to the parameters.
     */
	public Vector toArgumentVector() {
		Vector parameters=new Vector();
		Iterator pKeyItor = params.keySet().iterator();

		// For each key, walk over the set of values, adding
		// AdmTaskArg objects to the parameters we'll return.
		// All multi-valued elements will just kinda flow
		
		while (pKeyItor.hasNext()) {
			String key = pKeyItor.next().toString();
			Object val = params.get(key);

			if (val instanceof String) {
				// Throw out a single parameter.

				parameters.addElement(new AdmTaskArg(key, val.toString()));	
			
			} else if (val instanceof AbstractSet) {
				// Handle a multi-value parameter: iterate over all
				// the string values.
				
				Iterator pVItor = ((AbstractSet)val).iterator();
				while(pVItor.hasNext()) {
					// Generate a parameter entry.
					parameters.addElement(new AdmTaskArg(key, 
														 pVItor.next().toString()));
				}
			}
		}
		return parameters;
	}
	
    /**
     * Converts the parameter values into a hashtable.
	 */
	public Hashtable toHashtable() {
		return params;
	}

    /**
     * Utility method used to generate a packed Set based on the contents
     * of the object.
     * @return Set of AdmTaskArg objects corresponding to the parameters.
     */
	public Set toArgumentSet() {
		HashSet parameters=new HashSet();
		Iterator pKeyItor = params.keySet().iterator();

		// For each key, walk over the set of values, adding
		// AdmTaskArg objects to the parameters we'll return.
		// All multi-valued elements will just kinda flow
		
		while (pKeyItor.hasNext()) {
			String key = pKeyItor.next().toString();
			Object val = params.get(key);

			if (val instanceof String) {
				// Throw out a single parameter.

				parameters.add(new AdmTaskArg(key, val.toString()));	
			
			} else if (val instanceof AbstractSet) {
				// Handle a multi-value parameter: iterate over all
				// the string values.
				
				Iterator pVItor = ((AbstractSet)val).iterator();
				while(pVItor.hasNext()) {
					// Generate a parameter entry.
					parameters.add(new AdmTaskArg(key, 
														 pVItor.next().toString()));
				}
			}
		}
		return parameters;
	}

    /**
     * Object toString method.
     * @return String representation of the object.
     */
	public String toString() {
        return params.toString();
    }
}

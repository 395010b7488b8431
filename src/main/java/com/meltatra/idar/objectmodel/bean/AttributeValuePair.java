package com.meltatra.idar.objectmodel.bean;

/**
 * An attribute value pair class. Also contains some static utility methods
 * for manipulating/parsing String based attribute values pairs in the format of:<p>
 * 
 * attribute:value
 * 
 * <p>
 * 
 */
public class AttributeValuePair {
	
	
        /**
         * Parses an "Attribute Value Pair" of the format:<p>
         * 
         * attribute:value
         * 
         * <p>
         * 
         * into a String[] of the form: 
         * <pre>
         * {attribute, value}
         * </pre>
         * 
         * @param  attrvalpair  The attribute value pair.
         * @return              The array of attribute and value.
         */
	public static String[] parseAttributeValuePair(String attrvalpair) {
            // Splits at the first colon only. "a:b:c" gives {"a","b:c"}; no colon gives {"a",""};
            // null input gives {null,null}.
            String[] result = new String[2];
            if (attrvalpair != null) {
	        int index = attrvalpair.indexOf(':');
                
		if (index == -1) {
		    result[0] = attrvalpair;
                    result[1] = "";
		} else {
		    result[0] = attrvalpair.substring(0, index);
		    result[1] = attrvalpair.substring(index + 1);
		}
		
            }
            return result;
	}

        /**
         * Default constructor.
         */
	public AttributeValuePair() {
	}

	/**
         * Construct an AttributeValuePair from an "attributevalue pair" in the format:
         * <p>
         * 
         * attribute:value
         * <p>
         * 
         * 
         * @param  attrvalpair  The attribute value pair.
         */
	public AttributeValuePair(String attrvalpair) {
            // A null argument leaves both fields null.
            String[] tmp = parseAttributeValuePair(attrvalpair);
            setAttributeName(tmp[0]);
            setValue(tmp[1]);
	}

	/**
	 * Construct an AttributeValuePair from an "attribute," and a "value".
         * 
         * @param name  Attribute name.
         * @param value Attribute value.
	 */
	public AttributeValuePair(String name, String value) {
            setAttributeName(name);
            setValue(value);
	}

        /** the attribute */
	String attribute = "";
	/** 
         * Get the attribute name.
         *
         * @return  attribute name
         */
	public String getAttributeName() {
		return attribute;
	}
	/**
	 * Set the attribute name.
         *
	 * @param attribute correctly formatted attribute
	 */
	public void setAttributeName(String attribute) {
		this.attribute = attribute;
	}

	String value = "";
	/**
	 * Get the value 
         *
	 * @return     attribute value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * Set the value 
         *
	 * @param value correctly formatted value
	 */
	public void setValue(String value) {
		this.value = value;
	}

        /**
         * Returns the Attribute pair value as a string of the format:
         * <p>
         * 
         * attribute:value
         * 
         * <p>
         * 
         * @return attribute:value
         */
	public String toString() {
		// Null fields print as "null". An attribute that contains a colon does not parse back to
		// the same pair.
		return attribute + ":"+ value;
	}
}

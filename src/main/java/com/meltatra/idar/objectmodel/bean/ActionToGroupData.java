package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;

/**
 * Class that wrappers data that determines the identifier of a bean (action, group, or
 * action-to-group association).
 * Class that wrappers data that determines the current
 * identifier of a instance-model bean.   This class defines the granularity of identifying
 * Action-to-Group associations. This class is a quantum of information that is bound to
 * an IDAR reference through the    data string.
 */

public class ActionToGroupData implements Cloneable {
    
    /**
     * Group id that stands for "no group bound"; getGroupId returns it whenever group is null.
     */
    public static final String NO_CHANGE = "NONE";
 
    /**
     * Regular expression stored in place of a null or blank DN regexp, so that it matches every
     * DN.
     */
    public static final String MATCH_ALL = ".*";
   /**
     * Delimiter that delimitates fields in the data part of a reference id.
     */
    private static final char DELIMITER = '#';
    
    /**
     * The associated configuration.
     */

    private IDARReference config = null;
    
    /**
     * The groupRef id.
     */
    private BeanListenable group = null;
    
    /**
     * The DN regular expression field
     */
    private String dnRegexp = new String();

    /**
     * The priority/precedence field.
     */
    private Integer precedence = new Integer(0);
    
    /**
     * Set true once setGroupId either clears the group or resolves it. It stays false if that
     * lookup throws.
     */
    private boolean isValid = false;
    
    /**
     * Rebuilds the association from a reference's id string, within the reference's parent
     * configuration.
     */
    public ActionToGroupData(IDARReference reference) {
	this(reference.getParentConfiguration(),
	     reference.getId());
    }
    
    /**
     * Constructor that associates a configuration.
     *
     * @param config 
     * the associated configuration
     * @param data 
     * the data string
     */    
    public ActionToGroupData(IDARReference config, String data) {
	this.config = config;
	// parseData always returns three non-null strings, so indexes 0 to 2 are always present.
	String[] attrs = parseData(data);
	setGroupId(config, attrs[0]);
	setDnRegexp(attrs[1]);
	// An empty or non-numeric third field leaves precedence at its default of 0. For example,
	// "g1#UID=.*#5" gives group "g1", regexp "UID=.*" and precedence 5.
	try {
	    setPrecedence(new Integer(attrs[2]));
	} catch (NumberFormatException exc) {
	}
    }
    
    /**
     * Constructor that associates a configuration.
     *
     * @param config the associated configuration
     * @param groupId 
     * the associated group
     * @param dnRegexp
     * associated dn regular expressions 
     * @param precedence
     * the associated precedence
     */    
    public ActionToGroupData(IDARReference config, String groupId, String dnRegexp, Integer precedence) {
	this.config = config;
	setGroupId(config, groupId);
	setDnRegexp(dnRegexp);
	setPrecedence(precedence);
    }

    public boolean isValid() {
	return isValid;
    }
    
    /**
     * Parse a data string that identifies a action to group
     * association.
     * 
     * @param data 
     * Data string to parse.
     *
     * @return
     * Returns a array containing: the groupRef id, the DN regular expression, and
     * the priority/precedence value of the associations
     */
    private static String[] parseData(String data) {
        // Examples: "g#dn#3" gives {"g","dn","3"}; "g" gives {"g","",""}; "g#dn" also gives
        // {"g","",""} because the second delimiter is missing.
        String[] result = new String[3];
	result[0] = new String();
	result[1] = new String();
	result[2] = new String();

        // No data, return an emtpy result 
	// (to avoid having null ref propagate into lower layer code)
        if (data == null || data.length() == 0 ) {
            return result;
        }  
        
        // Wasn't in normal format
        int indexl = data.indexOf(DELIMITER);
        if (indexl == -1) {
            result[0] = data;
	    return result;
        }
        
        // First part is the group id
        result[0] = data.substring(0, indexl);
        
        // If there is anything left
        if (indexl + 1 <= data.length()) {
            int indexnr = data.indexOf(DELIMITER, indexl + 1);
            
            // There is second part - get that
            if (indexnr != -1 && indexnr + 1 <= data.length()) {
                result[1] = data.substring(indexl + 1, indexnr);

		// This assumes that we will always have the Dn regexp,
		//    followed by the precedence
		result[2] = data.substring(indexnr + 1);
            }
        }
	return result;
    }
 
    /**
     * Accessor for the groupRef ID
     * @return
     * Returns the groupRef ID
     */
    public String getGroupId() {
	String groupID;
	if (group != null)
	    groupID = group.getId();
	else
	    groupID = NO_CHANGE;
	return groupID;
    }
    
  
    /**
     * Sets a reference to an groupRef bean.
     * @param config the parent configuration
     * @param groupId the new groupRef id.
     */
    public void setGroupId(IDARReference config, String groupId) {
	if (config != null) {
	    this.config = config;
	}
	// "NONE" or a blank id clears the group. A null id is passed on to the bean lookup.
	if ((groupId != null) && (groupId.equals(NO_CHANGE) || groupId.trim().equals(""))) {
	    this.group = null;
	    isValid = true;
	} else {
	    try {
		setGroup((BeanSpace.getInstance().getBeanReference(groupId, 
							 "group",
							 config)));
		isValid = true;
	    } catch (IDARBeanException exc) {
		// On a failed lookup the previous group and isValid are kept.
		exc.printStackTrace();
	    }
	}
    }

    /**
     * Accessor for the data that identifies this instance.
     */
    public BeanListenable getGroup() {
	return group;
    }
    
  
    /**
     * Sets a reference to an Group bean.
     * @param group the new groupRef reference.
     */
    public void setGroup(BeanListenable group) {
	this.group = group;
    }

    /**
     * Accessor for the DN regexp ID
     * @return
     * Returns the DN regexp
     */
    public String getDnRegexp() {
	return dnRegexp;
    }

    /**
     * Sets the DN regexp (upper-cased; empty means match all).
     * @param dnRegexp the DN regexp.
     */
    public void setDnRegexp(String dnRegexp) {
	// For example, "uid=a*" is stored as "UID=A*".
	if ((dnRegexp == null) || (dnRegexp.trim().equals(""))) {
	    this.dnRegexp = MATCH_ALL;
	} else {
	    this.dnRegexp = dnRegexp.toUpperCase();
	}
    }

    /**
     * Accessor for the Precedence field
     * @return
     * Returns priority/precedence of the associated pair
     */
    public Integer getPrecedence() {
	return precedence;
    }

    /**
     * Sets the priority/precedence of the associated action-group pair
     * @param precedence the precedence .
     */
    public void setPrecedence(Integer precedence) {
	this.precedence = precedence;
    }

 
    /**
     * Accessor for the data string associted with tha action-to-group association
     * @return
     * Returns the data string associated with this action-to-group pair
     */
    public String toString() {
        // Writes the same "group#REGEXP#precedence" form that parseData reads. With no group and
        // defaults this gives "NONE#.*#0". With a null precedence only the group id is written.
        StringBuffer result = new StringBuffer();
	String groupID = getGroupId();
	if (groupID != null)
	    result.append(groupID);
	if (precedence != null) {
	    result.append(DELIMITER);
	    result.append(dnRegexp.toString());
	    result.append(DELIMITER);
	    result.append(precedence.toString());
	}
        return result.toString();
    }

    public BeanListenable getBeanListenable() {
	return getGroup();
    }

    public Object getDataElement(int columnPosition) {
	Object elementAt = null;

	switch (columnPosition) {
	case 0:
	    elementAt = getGroupId();
	    break;
	case 1:
	    elementAt = getDnRegexp();
	    break;
	case 2:
	    elementAt = getPrecedence();
	}
	return elementAt;
    }
    
    /**
     * Shallow copy: config and group are shared, while precedence and regexp get new objects.
     * setDnRegexp upper-cases again, which leaves an already upper-cased value unchanged.
     */
    public Object clone() {
	ActionToGroupData copy = null;
	try {
	    copy = (ActionToGroupData) super.clone();
	    copy.setPrecedence(this.precedence == null ? null : new Integer(this.precedence.intValue()));
	    copy.setDnRegexp(new String(this.dnRegexp));
	} catch (CloneNotSupportedException exc) {
	    // not clonable; copy remains null
	}

	return copy;
    }
}

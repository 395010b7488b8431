/*
 * Holds one rule entry: a resolved action bean plus an integer precedence, with the text form
 * "actionId#precedence" used for storage. The string constructor splits that form and resolves the
 * action id through BeanSpace, and toString rebuilds it, so the two round-trip when the action
 * resolves. isValid tracks whether an action was found.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;

public class RuleData implements BeanData, Cloneable {

    private static final char DELIMITER = '#';
    
    private BeanListenable action;

    private IDARReference config = null;
    
    public RuleData() {
    }

    // build our internal representation from a Rule bean data string
    public RuleData( IDARReference configRef, String dataString ) {
        String[] components = parseData( dataString );
        setActionId( configRef, components[0] );
        try {
            // For "a1" the second part is null, and for "a1#x" or "a1#2#3" it is not a plain
            // integer; each case throws NumberFormatException, which leaves precedence at its
            // default of 0.
            setPrecedence( new Integer( components[1] ) );
        } catch ( NumberFormatException e ) {
            // ignore
        }
    }
    
    public RuleData( final IDARReference configRef, final String actionId, Integer precedence ) {
        setActionId( configRef, actionId );
        setPrecedence( precedence );
    }
    
    private boolean isValid = false;
    
    public boolean isValid() {
        return isValid;
    }
    
    public String getActionId() {
        String id = null;
        if ( action != null ) {
            id = action.getId();
        }
        return id;
    }

    public void setActionId( final IDARReference configRef, final String id ) {
        // A null configuration reference does not overwrite one stored earlier.
        if ( configRef != null ) {
            config = configRef;
        }
        try {
            setAction( (BeanListenable)BeanSpace.getInstance().getBeanReference( id, "action", configRef ) );
        } catch ( IDARBeanException e ) {
            // A failed lookup prints the stack trace and leaves the entry without an action, which
            // makes isValid false.
            e.printStackTrace();
            setAction( null );
        }
    }

    public void setAction( BeanListenable action ) {
        // Validity depends only on having an action, whether it was set directly or through
        // setActionId.
        isValid = (action != null);
        this.action = action;
    }
    
    public BeanListenable getAction() {
        return action;
    }

    Integer precedence = new Integer( 0 );

    public Integer getPrecedence() {
        return precedence;
    }

    public void setPrecedence( Integer newPrecedence ) {
        this.precedence = newPrecedence;
    }
    
    /**
     * With no action the text starts at the delimiter, e.g. "#3"; with a null precedence it is
     * just the action id.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String actionId = getActionId();
        if ( actionId != null ) {
            sb.append( actionId );
        }
        Integer p = this.precedence;
        if ( p != null ) {
            sb.append( DELIMITER );
            sb.append( p.toString() );
        }
        return sb.toString();
    }
    
    private static String[] parseData( String dataString ) {
        String[] components = new String[2];
        // Splits at the first '#', so "a1#3" gives "a1" and "3"; without a '#' the second slot
        // stays null.
        int delim = dataString.indexOf( DELIMITER );
        if ( delim == -1 ) {
            components[0] = dataString;
        } else {
            components[0] = dataString.substring( 0, delim );
            components[1] = dataString.substring( delim+1 );
        }
        
        return components;
    }

    public BeanListenable getBeanListenable() {
        return getAction();
    }

    /**
     * Column 0 yields the action id and column 1 the precedence; any other index yields null.
     */
    public Object getDataElement( int columnIndex ) {
        Object result = null;
        switch ( columnIndex ) {
        case 0:
            result = getActionId();
            break;
        case 1:
            result = getPrecedence();
            break;
        default:
            break;
        }
        return result;
    }

    public Object clone() {
        RuleData clone = null;
        try {
            clone = (RuleData)super.clone();
            // Object.clone copies fields shallowly, so the clone shares the action and
            // configuration references; only precedence is rewrapped.
            clone.setPrecedence( precedence == null ? null : new Integer( precedence.intValue() ) );
        } catch ( CloneNotSupportedException e ) {
            // can't happen
        }
        return clone;
    }
}

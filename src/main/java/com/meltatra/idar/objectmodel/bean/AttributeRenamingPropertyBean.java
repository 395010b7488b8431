/*
 * Property bean that maps a client-side attribute name to a server-side one. persist sends both
 * names as task parameters, and synchronize reads them back from the task result. isLegal checks
 * that both names are present and match the LDAP attribute-description pattern in
 * isValidAttributeName, and records why a check failed. getSubscribers finds the network-group
 * beans whose renaming property ids include this bean's id.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Bean corresponding to a property in the instance model.
 * Bean corresponding to an attribute renaming property in the info slice.
 * This property specifies server attributes
 * to pass to LDAP clients or take from them.
 */
public class AttributeRenamingPropertyBean extends PropertyBean implements
    IDARConstants {

    private static final String NO_CLIENT_ATT_NAME = IDARResourceSet.getString("error", "NO_CLIENT_ATTRIBUTE_NAME");

    private static final String NO_SERVER_ATT_NAME = IDARResourceSet.getString("error", "NO_SERVER_ATTRIBUTE_NAME");

    /**
     * The identity prefix for the bean.
     *
     * @return The identity prefix for the bean
     */
    protected static String getIdPrefix() {
        return "attribute-renaming";
    }
    
    public String getLocalizableDescriptor() {
        return IDARResourceSet.getString("configType", "ATTRIBUTE_RENAMING_PROPERTY_DESCRIPTOR");
    }

    /**
     * Returns a descriptor string that may be human-readable, but probably is not.
     * @see com.meltatra.idar.objectmodel.bean.IDARBean#getDescriptor()
     */
    public String getDescriptor() {
        // The descriptor is the same fixed prefix used for the bean's identity.
        return getIdPrefix();
    }

    /**
     * Checks run in order and the first failure wins: client name, then server name, then the
     * pattern. For client cn and a blank server name the message is NO_SERVER_ATTRIBUTE_NAME.
     * Whitespace-only names count as empty, and a legal result clears the message.
     */
    public boolean isLegal() {
	boolean legal = true;
	if ((clientAttributeName == null) || clientAttributeName.trim().equals("")) {
	    legal = false;
	    legalityMessage = IDARResourceSet.getString("error", "NO_CLIENT_ATTRIBUTE_NAME");
	} else if ((serverAttributeName == null) || serverAttributeName.trim().equals("")) {
	    legal = false;
	    legalityMessage = IDARResourceSet.getString("error", "NO_SERVER_ATTRIBUTE_NAME");
	} else if (!isValidAttributeName()) {
            legal = false;
            legalityMessage = IDARResourceSet.getString("error", "NON_SUPPORTED_CHARS");
        }  else {
            legalityMessage = null;
        }
        return legal;
    }
    /**
     * Written only by isLegal, which is why getIllegalityExplanationMessage reruns it before
     * reading.
     */
    String legalityMessage;

    public String getIllegalityExplanationMessage() {
        isLegal();
        // no need to reset tip since it is reset in isLegal
        return legalityMessage; 
    }
    
    public boolean isQuestionable() {
        return false;
    }
    
    public String getQuestionableExplanationMessage() {
        return null;
    }
    
    /**
     * @see com.meltatra.idar.objectmodel.bean.IDARBean#isDeletable()
     */
    public boolean isDeletable() {
        return true;
    }
    

    /**
     * @see com.meltatra.idar.objectmodel.bean.IDARBean#getPredeletionMessage()
     */
    public String getPredeletionMessage() {	
	return super.getPredeletionMessage();
    }

	
    // subscribers is a computational method for a bean
    /**
     * @see com.meltatra.idar.objectmodel.bean.IDARBean#getSubscribers
     */
    public IDARReference[] getSubscribers() {
        // Collects references to the network groups that list this property. The result is an
        // empty array, never null, when none match or the collection can't be retrieved.
        Vector subscribers = new Vector();
      
        // Gather the network-group beans that reference this property
        try {
            Vector beans = BeanSpace.getInstance().retrieveBeanCollection(getParentConfiguration(), "network-group")
                    .toBeanVector();

            String id = getId();

            for (Enumeration e = beans.elements(); e.hasMoreElements();) {
                Object obj = e.nextElement();
                if (obj instanceof NetworkGroupBean)      
                {
                    NetworkGroupBean agBean = (NetworkGroupBean)obj;
                    // A group with no renaming list is skipped without a warning; only beans of
                    // other types are logged.
                    Vector renamingProps = agBean.getAttributeRenamingPropertyIds();
                    if (renamingProps != null)
                    {        
			// look for this property's id; each network group is added once
			for (Enumeration e2 = renamingProps.elements(); e2.hasMoreElements();)
                        {
                            Object genericProp = e2.nextElement();
                            // Ids are compared through toString, so an entry's string form must
                            // equal this bean's id exactly.
                            String opid = genericProp.toString();
                            if (opid != null) {
				if (opid.equals(id)) {
				    subscribers.add(agBean.getSelfReference());
				    break;
				}
			    }
                        }
                    }
                }
                else
                    Debug.println("AttributeRenamingPropertyBean.getSubscribers: WARNING: could not interogate bean");
            }
        }
        catch (IDARBeanException be)
        {
            Debug.println("AttributeRenamingPropertyBean.getSubscribers: WARNING: could not get bean collection");
        }
        IDARReference[] array = new IDARReference[subscribers.size()];
        subscribers.copyInto(array);
        return array;
    }

    String clientAttributeName = "";

    public String getClientAttributeName() {
        return clientAttributeName;
    }

    /**
     * Null is ignored, so the field keeps its previous value and never becomes null. The
     * server-name setter works the same way.
     */
    public void setClientAttributeName(String s) {
        if (s != null) {
            clientAttributeName = s;
        }
    }
    
    String serverAttributeName = "";

    public String getServerAttributeName() {
        return serverAttributeName;
    }

    public void setServerAttributeName(String s) {
        if (s != null) {
            serverAttributeName = s;
        }
    }

    public void persist() throws IllegalPropertyException, NoSuchBeanException, 
        PersistenceException, UniqueNameException {
        TaskParameters tp = new TaskParameters();

        tp.addParameter("ids-proxy-con-client-attr-name", clientAttributeName);
        tp.addParameter("ids-proxy-con-server-attr-name", serverAttributeName);
 
        super.doPersist(tp); 
    }

    public void synchronize() throws RetrievalException, NoSuchBeanException {
	// Values pass through the null-ignoring setters, so if the result yields null for a name, the
	// current name stays.
	TaskResult tresult = super.doSynchronize();
	
	setClientAttributeName(tresult.getAttributeValue("ids-proxy-con-client-attr-name"));
	setServerAttributeName(tresult.getAttributeValue("ids-proxy-con-server-attr-name"));
    }

    /**
     * Checks that both the client and the server attribute names are valid
     * LDAP attribute descriptions: a numeric OID or a name, optionally
     * followed by ";"-separated options.
     */
    public boolean isValidAttributeName() {

        Debug.println(5);

        String regex = "^(((0|[1-9]([0-9])*)(\\.(0|[1-9]([0-9])*))*)|([A-Za-z_][A-Za-z0-9\\-_]*))(;[A-Za-z0-9\\-]+)*$";
        
        Debug.println(5, "regex: " + regex);

        Pattern pattern = null;

        PatternCompiler compiler = new Perl5Compiler();
        PatternMatcher matcher = new Perl5Matcher();

        // The pattern is compiled on every call, and a compile failure is only logged.
        try {
            pattern = compiler.compile(regex);
        } catch (MalformedPatternException ex) {
            Debug.println(6, "ERROR: BAD REGEX");
            Debug.println(ex.getMessage());
            ex.printStackTrace();
        }

	Debug.println(5, "client match = " + matcher.matches(clientAttributeName, pattern));
	Debug.println(5, "server match = " + matcher.matches(serverAttributeName, pattern));

        // Both names must match, so client cn with server 2cn gives false.
        return matcher.matches(clientAttributeName, pattern) &&
	       matcher.matches(serverAttributeName, pattern);
    }
}

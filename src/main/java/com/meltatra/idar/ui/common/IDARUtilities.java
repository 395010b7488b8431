/*
 * Holds application-wide static registries and small helpers for the IDAR console. Four shared
 * tables map nicknames to server ids, collect registered IDAR server ids, map keys to IFramework
 * instances and map server keys to ConfigurationResource objects; every caller in the JVM sees the
 * same tables. Lookup helpers walk the AWT parent chain from a component to find the enclosing
 * Frame, JFrame, IPage or IFramework. Further helpers map configuration descriptor names to and
 * from their subclass names, normalise DN strings, build labels and scroll panes, check SSL and
 * PIN file state for a server bean, and encode characters to US-ASCII.
 */
package com.meltatra.idar.ui.common;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.ui.common.components.IDARScrollPane;
import com.meltatra.idar.ui.configurator.ConfigurationResource;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.LDAPUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

public class IDARUtilities
{
    /**
     * Maps a nickname to a server id; written only by registerServerId and read only by
     * getServerId(String).
     */
    private static Hashtable nicknames = new Hashtable();
    /**
     * A set, so registering the same id twice leaves one entry; isServerIdInUse is a membership
     * test on it.
     */
    private static HashSet serverIds = new HashSet();
    /**
     * Keys are chosen by the caller of registerFramework; deregisterFramework finds entries by
     * value, not by key.
     */
    private static Hashtable frameworks = new Hashtable();
    /**
     * Keyed by the server string given to registerConfigurationResource, and read and removed by
     * that same string.
     */
    private static Hashtable configurations = new Hashtable();

    public final static String OS_WIN32 = "Win32";
    public final static String OS_UNIX = "Unix (Generic)";

    /**
     * Loaded lazily on the first call to getParentJFrame or getFramework(Component) and reused
     * afterwards; loadClass turns a missing class into an Error.
     */
    static Class jFrameClass;
    static Class iFrameworkClass;

    /**
      * Traverse the parents' hierarchy and return the first frame in the hierarchy.
      * @param child Possibly the deepest child.
      * @return frame Found frame.
      */
    static public Frame getParentFrame( final Component child )
    {
        // The walk starts at the parent, so a Frame passed as child is not returned itself; the
        // result is null when no ancestor is a Frame, and a null child throws
        // NullPointerException.
        Container parent=child.getParent();

        while( parent != null && !(parent instanceof Frame) )
        {
            parent=parent.getParent();
        }

        return (Frame)parent;
    }

    static public JFrame getParentJFrame( final Component child )
    {
        // Unlike getParentFrame, getContainer returns the child itself when it is already a
        // JFrame.
        return (JFrame)getContainer(child,jFrameClass!=null?jFrameClass:(jFrameClass = loadClass("javax.swing.JFrame")));
    }

    /**
      * Traverse the parents' hierarchy, and return the current IPage object.
      */
    static public IPage getPage( final Component child )
    {
        // Same walk as getParentFrame but for the IPage interface; null when no ancestor
        // implements it.
        Container parent=child.getParent();
        while( parent != null && !(parent instanceof IPage) )
        {
            parent=parent.getParent();
        }

        return (IPage)parent;	
    }
    /**
      * Returns a navigation manager that contains the given Component in its hierarchy.
      * @param child the component contained in the hierarchy looked up
      */
    static public IFramework getFramework( final Component child )
    {
        // Returns the child itself if it implements IFramework, otherwise the nearest ancestor
        // that does, or null.
        return (IFramework)getContainer(child,iFrameworkClass!=null?iFrameworkClass:(iFrameworkClass = loadClass("com.belrovio.management.client.IFramework")));
    }

    static public void registerServerId( String nn , String id )
    {
        Debug.println(  0,"New framework server id = " + id + " for " + nn );
        // A second registration for the same nickname replaces the earlier id.
        nicknames.put( nn, id );
    }

    static public String getServerId( String nn )
    {
        return (String)nicknames.get( nn );
    }

    /**
     * Reads the entry at dn and returns its nsserverid value, falling back to its cn value; the
     * result is null when the connection is null or closed, when neither attribute exists, or when
     * the read throws LDAPException, which is only logged.
     */
    static public String getServerId( LDAPConnection ld, String dn )
    {
        LDAPEntry entry;
        String id = null;

        if( ld != null && ld.isConnected() )
        {
            try
            {
                entry = ld.read( dn );
                String locale = LDAPUtil.getLDAPAttributeLocale();
                // Both attribute lookups use the locale reported by LDAPUtil, so the fallback to
                // cn happens only when nsserverid is absent for that locale.
                LDAPAttribute sattr = entry.getAttribute( "nsserverid", locale );

                if( sattr == null )
                {
                    LDAPAttribute cattr = entry.getAttribute( "cn", locale );

                    if( cattr != null )
                    {
                        id = LDAPUtil.flatting( cattr );
                    }		
                }
                else
                {
                    id = LDAPUtil.flatting( sattr );
                }
            }
            catch( LDAPException e )
            {
                Debug.println(6,"IDARUtilities.getServerId: "+e);
            }
        }

        return id;
    }

    public static void registerIdarServerId( String id )
    {
        serverIds.add(id);
    }

    public static Collection getIdarServerIds()
    {
        // Returns the live set, so callers see later registrations and changes they make go into
        // the shared set.
        return serverIds;
    }

    public static boolean isServerIdInUse( String id )
    {
        return serverIds.contains(id);
    }

    static public void registerFramework( String k, IFramework fm )
    {
        // Null frameworks are ignored, so a key never maps to null.
        if( fm != null )
        {
            frameworks.put( k, fm );		
        }
    }

    static public void deregisterFramework( IFramework fm  )
    {
        // Collection.remove on the values view drops a single matching entry, so a framework
        // registered under two keys stays reachable by the other key.
        if( fm != null )
        {
            // frameworks are keyed by name, so remove by value
            frameworks.values().remove( fm );
        }
    }

    static public IFramework getFramework( String key )
    {
        return (IFramework) frameworks.get( key );
    }

    /**
     * Returns child itself when it is an instance of containerClass, otherwise the nearest
     * matching ancestor, or null when either argument is null or nothing matches. Example: a
     * JButton in a JPanel in a JFrame, with JFrame as class, skips the button and panel and
     * returns the frame.
     */
    static public Container getContainer( Component child, Class containerClass )
    {
        Debug.println("IdarUtilities.getContainer: child = " + child + " containerClass=" + containerClass);
        Container parent=null;
        if (child!=null && containerClass!=null)
        {
            if (containerClass.isInstance(child))
            {
                parent=(Container)child;
            }
            else
            {
                parent=child.getParent();
                Debug.println("IdarUtilities.getContainer: child.getParent() = " + parent);
                while( parent != null && !containerClass.isInstance(parent) )
                {
                    parent=parent.getParent();
                }
            }
        }
        return parent;	
    }

    public static void registerConfigurationResource( String server, ConfigurationResource cr )
    {
        Debug.println(6,"IDARUtilities.registerConfigurationResource: key="+ server + ", resource=" + cr);

        // A null key or resource is logged and not stored; a Hashtable would throw on a null key
        // or value.
        if( server != null && cr != null )
            configurations.put( server, cr );
        else
            Debug.println("IDARUtilities.registerConfigurationResource:  ERROR: configuration not registered due to null data");
    }

    public static ConfigurationResource getConfigurationResource( String server )
    {
        Debug.println(6,"IDARUtilities.getConfigurationResource: key="+ server);
        // Returns null for an unregistered server; the key must not be null, since Hashtable.get
        // throws on null.
        return (ConfigurationResource) configurations.get( server );
    }

    public static void removeConfigurationResource( String server )
    {
        Debug.println(6,"IDARUtilities.RemoveConfigurationResource : key = " + server);

        // Removing a server that was never registered changes nothing.
        configurations.remove( server );
    }

    public static Enumeration getConfigurationResources()
    {
        // Enumerates the values of the shared table, so it reflects the registrations current at
        // the time of the call.
        return configurations.elements();
    }

    /**
     * Maps a parent descriptor name to its fixed list of subclass names, e.g. "rule" gives on-bind
     * and on-ssl; unknown names and null give null, since equals is called on the literals.
     */
    public static String [] getDescriptorSubclasses( String parentDescriptor )
    {
        if( "group".equals( parentDescriptor ))
            return new String [] { "network-group" };
        else if( "rule".equals( parentDescriptor ) || "rule".equals( parentDescriptor ) )
            return new String [] { "on-bind", "on-ssl" };
        else if( "action".equals( parentDescriptor ) )
            return new String [] { "change-group" };
        else if( "property".equals( parentDescriptor ) )
            return new String [] { "attribute-renaming", "forbidden-entry", "ldap-server", "load-balancing", "search-size-limit"};

        return null;
    }

    /**
     * Reverse of getDescriptorSubclasses, e.g. "load-balancing" gives "property"; equals is called
     * on the argument here, so a null argument throws NullPointerException.
     */
    public static String getDescriptorSuperclass( String subclassDescriptor )
    {
        if( subclassDescriptor.equals( "network-group" ))
            return "group";
        else if( subclassDescriptor.equals( "on-bind" ) || subclassDescriptor.equals( "on-ssl" ) )
            return "rule";
        else if( subclassDescriptor .equals( "change-group" ) )
            return "action";
        else if( subclassDescriptor .equals( "attribute-renaming" ) || subclassDescriptor .equals( "forbidden-entry" ) ||
            subclassDescriptor.equals( "ldap-server" ) || subclassDescriptor .equals( "load-balancing" ) || 
            subclassDescriptor.equals( "search-size-limit") )
            return "property";

        return null;
    }
	
    /**
     * The result comes entirely from LDAPDN.normalize; the empty starting value is always
     * overwritten.
     */
    public static String toNormalizedDN( String dn )
    {
        String normalizedDN = "";
		
        normalizedDN = LDAPDN.normalize( dn );

		return normalizedDN;
    }

    /**
     * Delimiters are returned as tokens, so trimming each token removes blanks around commas and
     * equals signs while keeping blanks inside values. Example: "cn = Ann Lee , o=Org" becomes
     * "cn=Ann Lee,o=Org", then "CN=ANN LEE,O=ORG".
     */
    public static String normalizeDnExpression( String expression )
    {
        StringTokenizer st = new StringTokenizer( expression, ",=", true );
        StringBuffer buffer = new StringBuffer();

        while(st.hasMoreTokens())
        {
            String tempToken = st.nextToken().trim();
            buffer.append( tempToken );
        }

        return buffer.toString().toUpperCase();
    }
	
    public static JLabel[] createJLabels(String message)
    {
        // One label per line; StringTokenizer skips empty tokens, so "a\n\nb" gives two labels and
        // an empty message gives an empty array.
        StringTokenizer st = new StringTokenizer(message,"\n");
        Vector v = new Vector(2);
        while(st.hasMoreTokens())
        {
            v.add(new JLabel(st.nextToken()));
        }
        JLabel[] labels = new JLabel[v.size()];
        v.copyInto(labels);
        return labels;
    }
	
    public static IDARScrollPane createEmptyBorderScrollPane(JComponent comp)
    {
        IDARScrollPane pane = new IDARScrollPane(comp);
        // The empty border replaces the scroll pane's default border.
        pane.setBorder(BorderFactory.createEmptyBorder());
        return pane;
    }
	
    // Returns OS_WIN32 when the file separator is a backslash, OS_UNIX otherwise.
    public static String getOS()
    {
        if( File.separatorChar == '\\' )
        {
            return OS_WIN32;
        }
        return OS_UNIX;
    }

    /**
     * False when the bean is null; otherwise the SSL flag from the bean's encryption data.
     */
    public static boolean isSSLServerOn( IDARBean iDAR )
    {
        Debug.println( 7, "IDARUtilities.isSSLServerOn" );
        boolean enabled = false;

        if( iDAR != null )
        {
            enabled = iDAR.getEncryptionData().isSslServerOn();
        }
        else
        {
            Debug.println( 0, "IDARUtilities.isSSLServerOn: ERROR - UNABLE TO RETRIEVE ENCRYPTION DATA. BEAN IS NULL." );
        }

            Debug.println( 7, "IDARUtilities.isSSLServerOn: SSL ENABLED = " + enabled );

        return enabled;
    }

    /**
     * Builds serverRoot, separator, PIN folder from the resource set, separator, serverName and
     * "-pin.txt", e.g. root /opt/idar and name proxy1 give /opt/idar/<folder>/proxy1-pin.txt;
     * returns true only if the file opens for reading, and false for a null bean.
     */
    public static boolean isPINFilePresent( IDARBean iDAR )
    {
        Debug.println( 7, "IDARUtilities.isPINFilePresent" );
        boolean found = false;

        if( iDAR != null )
        {
            String separator = "";

            // The separator follows the OS reported by the bean, not File.separatorChar on this
            // machine.
            if( iDAR.getOS() == IDARConstants.OS_WINDOWS )
            {
                separator = "\\";
            }
            else
            {
                separator = "/";
            }

            StringBuffer pinFilePath = new StringBuffer( iDAR.getServerRoot() );
            pinFilePath.append( separator );
            pinFilePath.append( IDARResourceSet.getString( "encryptionConfiguration", "IDAR_SSL_PASSWORD_FILE_ROOT" ) );
            pinFilePath.append( separator );
            pinFilePath.append( iDAR.getServerName() );
            pinFilePath.append( "-pin.txt" );

            String filePath = pinFilePath.toString();

            FileReader reader = null;

            try
            {
                // Opening the file is the whole test: nothing is read, and the finally block
                // closes the reader.
                reader = new FileReader( filePath );

                found = true;

                Debug.println( 0, "IDARUtilities.isPINFilePresent: PIN file found at " + filePath );
            }
            catch( FileNotFoundException e )
            {
                Debug.println( 0, "IDARUtilities.isPINFilePresent: ERROR - PIN FILE NOT FOUND at " + filePath );

                found = false;
            }
            finally
            {
                try
                {
                    if( reader != null )
                    {
                        reader.close();
                    }
                }
                catch( IOException e )
                {
                    Debug.println( 0, "IDARUtilities.isPINFilePresent: ERROR - UNABLE TO CLOSE RESOURCE = " + filePath );
                }
            }
        }
        else
        {
            Debug.println( 0, "IDARUtilities.isSSLServerOn: ERROR - UNABLE TO RETRIEVE ENCRYPTION DATA. BEAN IS NULL." );
        }

        return found;
    }

    /**
     * Unmappable characters are reported, so any non-ASCII character throws
     * CharacterCodingException instead of being replaced.
     */
    public static String toUSASCII( char[] str )
        throws CharacterCodingException
    {
        Charset charset = Charset.forName("US-ASCII");
        CharsetEncoder encoder = charset.newEncoder();
        encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
        ByteBuffer out = encoder.encode(CharBuffer.wrap(str));
        // The String is built from the encoded bytes with the platform default charset.
        return new String(out.array());
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so callers need
     * no throws clause.
     */
    static Class loadClass(String className)
    {
        try { return Class.forName(className); }
        catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }
}

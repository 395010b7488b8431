// Stand-in for the admin server's configuration task /tasks/xtl (not part of this project): performs
// the tasks that com.meltatra.idar.objectmodel.HttpCommand, the beans and
// com.meltatra.idar.task.StatusServlet send, on the configuration directory itself (LDAP,
// o=NetscapeRoot), in the layout that com.meltatra.idar.task.ImportConfigurationLdif writes.
// Handles are entry DNs, descriptors come from the entries' object classes, attributes are replaced
// as a whole by the set tasks. Replies are "name: value" lines ending in "nmc_status: N".
// An existing id on createsharedconfig answers 2 (object already exists), not 3.
package standin.adminserver;

import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.DeleteRequest;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.controls.SubtreeDeleteRequestControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XtlServlet extends HttpServlet {

    static final String TOP = "ou=dar-config,o=netscaperoot";
    static final String SYSTEMS = "ou=system," + TOP;
    static final String LOGS = "ou=properties," + SYSTEMS;

    /** Request parameters that are never stored. */
    static final List<String> MANAGEMENT = Arrays.asList("task", "session-id", "handle", "id", "desc", "new-id", "basedn");
    /** Stored attributes that the client strips and never sends back, so a set keeps them. */
    static final List<String> KEPT = Arrays.asList("objectclass", "cn", "uniquemember", "description", "installationtimestamp",
        "serverproductname", "createtimestamp", "creatorsname", "modifytimestamp", "modifiersname");
    /** The SIE attributes that IDARBean.persist manages. */
    static final List<String> SERVER_ATTRIBUTES = Arrays.asList("ids-proxy-con-server-name", "ids-proxy-sch-global-config-dn",
        "ids-proxy-sch-group-base", "ids-proxy-sch-rule-base", "ids-proxy-sch-action-base", "ids-proxy-sch-property-base",
        "nsserverid", "serverroot", "serverhostname");

    /** Concrete descriptors of the configuration elements: recognising object class, superclass, family container. */
    static final String[][] ELEMENTS = {
        {"network-group", "ids-proxy-sch-networkgroup", "group", "groups"},
        {"on-bind", "ids-proxy-sch-onbindsuccessrule", "rule", "rules"},
        {"on-ssl", "ids-proxy-sch-onsslestablishedrule", "rule", "rules"},
        {"change-group", "ids-proxy-sch-changegroupaction", "action", "actions"},
        {"attribute-renaming", "ids-proxy-sch-renameattributeproperty", "property", "properties"},
        {"forbidden-entry", "ids-proxy-sch-forbiddenentryproperty", "property", "properties"},
        {"ldap-server", "ids-proxy-sch-ldapserver", "property", "properties"},
        {"load-balancing", "ids-proxy-sch-loadbalanceproperty", "property", "properties"},
        {"search-size-limit", "ids-proxy-sch-sizelimitproperty", "property", "properties"},
    };
    static final String[] FAMILIES = {"groups", "rules", "actions", "properties"};

    private final Map<String, LDAPConnection> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        request.setCharacterEncoding("UTF-8");
        Map<String, String[]> params = request.getParameterMap();
        List<String> reply = new ArrayList<>();
        int status;
        try {
            status = perform(params, reply);
        } catch (LDAPException e) {
            status = status(e, 4);
        } catch (RuntimeException e) {
            // a missing or malformed parameter
            status = 1;
        }
        getServletContext().log("xtl " + first(params, "task") + " " + first(params, "handle") + " -> " + status);
        response.setContentType("text/plain; charset=UTF-8");
        PrintWriter out = response.getWriter();
        for (String line : reply) {
            out.println(line);
        }
        out.println("nmc_status: " + status);
    }

    private synchronized int perform(Map<String, String[]> params, List<String> reply) throws LDAPException {
        String task = first(params, "task");
        if ("init".equals(task)) {
            return init(params, reply);
        }
        if ("dseping".equals(task)) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(first(params, "host"), Integer.parseInt(first(params, "port"))), 2000);
                return 0;
            } catch (IOException | RuntimeException e) {
                return 9;
            }
        }
        LDAPConnection ldc = sessions.get(first(params, "session-id"));
        if (ldc == null || task == null) {
            return 1;
        }
        try {
            return perform(ldc, task, params, reply);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.SERVER_DOWN) {
                sessions.remove(first(params, "session-id"));
            }
            throw e;
        }
    }

    private int init(Map<String, String[]> params, List<String> reply) {
        try {
            LDAPConnection ldc = new LDAPConnection(first(params, "host"), Integer.parseInt(first(params, "port")),
                first(params, "user"), first(params, "passwd"));
            String id = new java.math.BigInteger(64, random).toString(16);
            sessions.put(id, ldc);
            reply.add("session-id: " + id);
            return 0;
        } catch (LDAPException e) {
            return e.getResultCode() == ResultCode.INVALID_CREDENTIALS ? 1 : 9;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private int perform(LDAPConnection ldc, String task, Map<String, String[]> params, List<String> reply) throws LDAPException {
        String handle = first(params, "handle");
        String desc = first(params, "desc");
        String id = first(params, "id");
        switch (task) {
        case "getsharedconfigids":
            for (SearchResultEntry e : ldc.search(TOP, SearchScope.ONE, "(objectclass=nsdarconfiguration)").getSearchEntries()) {
                String cfg = e.getParsedDN().getRDN().getAttributeValues()[0];
                reply.add("ref: " + cfg + ":configuration:" + configurationHandle(cfg));
            }
            return 0;
        case "getsystemconfigids":
            for (SearchResultEntry e : ldc.search(SYSTEMS, SearchScope.ONE, "(objectclass=ids-proxy-sch-globalconfiguration)").getSearchEntries()) {
                String sys = e.getParsedDN().getRDN().getAttributeValues()[0];
                reply.add("ref: " + sys + ":system:" + rdn("ids-proxy-con-config-name", sys) + "," + SYSTEMS);
            }
            return 0;
        case "getlogids":
            for (SearchResultEntry e : ldc.search(LOGS, SearchScope.ONE, "(objectclass=ids-proxy-sch-logproperty)").getSearchEntries()) {
                String log = e.getParsedDN().getRDN().getAttributeValues()[0];
                reply.add("ref: " + log + ":log:" + rdn("ids-proxy-con-name", log) + "," + LOGS);
            }
            return 0;
        case "getserverids":
            for (SearchResultEntry e : ldc.search("o=netscaperoot", SearchScope.SUB, "(objectclass=ids-proxy-sch-ldapproxy)").getSearchEntries()) {
                reply.add("ref: " + e.getAttributeValue("ids-proxy-con-server-name") + ":idar-server:" + e.getDN());
            }
            return 0;
        case "getsharedconfigelementids":
            return queryElements(ldc, handle, desc, reply);
        case "createsharedconfig":
            ldc.add(new Entry(configurationHandle(id), new Attribute("objectclass", "top", "nsdarconfiguration"), new Attribute("cn", id)));
            for (String family : FAMILIES) {
                addContainer(ldc, "ou=" + family + "," + configurationHandle(id));
            }
            reply.add("ref: " + id + ":configuration:" + configurationHandle(id));
            return 0;
        case "createsharedconfigelement":
            String[] element = element(desc);
            if (element == null) {
                return 6;
            }
            if (!isConfiguration(ldc, handle)) {
                return 5;
            }
            String container = "ou=" + element[3] + "," + handle;
            if (ldc.getEntry(container) == null) {
                addContainer(ldc, container);
            }
            return create(ldc, container, "ids-proxy-con-name", id, desc, params, reply,
                "top", "ids-proxy-top", "ids-proxy-sch-" + element[2], element[1]);
        case "createsystem":
            return create(ldc, SYSTEMS, "ids-proxy-con-config-name", id, "system", params, reply,
                "top", "ids-proxy-top", "ids-proxy-sch-globalconfiguration");
        case "createlog":
            return create(ldc, LOGS, "ids-proxy-con-name", id, "log", params, reply,
                "top", "ids-proxy-top", "ids-proxy-sch-property", "ids-proxy-sch-logproperty");
        case "getsharedconfigelementattributes":
        case "getserverattributes":
            Entry entry = read(ldc, handle);
            for (Attribute a : entry.getAttributes()) {
                if (!a.getName().equalsIgnoreCase("id")) {
                    for (String v : a.getValues()) {
                        reply.add(a.getName().toLowerCase() + ": " + v);
                    }
                }
            }
            return 0;
        case "setsharedconfigelementattributes":
            return replace(ldc, read(ldc, handle), params, null);
        case "setserverattributes":
            return replace(ldc, read(ldc, handle), params, SERVER_ATTRIBUTES);
        case "renamesharedconfigelement":
        case "renamesharedconfig":
            Entry old = read(ldc, handle);
            if (first(params, "new-id").isEmpty()) {
                // a directory with its schema refuses an empty naming value
                throw new LDAPException(ResultCode.INVALID_ATTRIBUTE_SYNTAX, "empty new-id");
            }
            DN dn = new DN(handle);
            String newRdn = rdn(dn.getRDN().getAttributeNames()[0], first(params, "new-id"));
            ldc.modifyDN(handle, newRdn, true);
            reply.add("ref: " + first(params, "new-id") + ":" + descriptor(old) + ":" + newRdn + "," + dn.getParentString());
            return 0;
        case "deletesharedconfigelement":
            ldc.delete(handle);
            return 0;
        case "deletesharedconfig":
            ldc.delete(new DeleteRequest(handle, new Control[] {new SubtreeDeleteRequestControl()}));
            return 0;
        case "add-configuration-user":
        case "remove-configuration-user":
            String configdn = first(params, "configdn");
            if (!isConfiguration(ldc, configdn)) {
                return 5;
            }
            subscribe(ldc, configdn, first(params, "serverid"), task.startsWith("add"));
            for (String family : FAMILIES) {
                String c = "ou=" + family + "," + configdn;
                if (ldc.getEntry(c) != null) {
                    subscribe(ldc, c, first(params, "serverid"), task.startsWith("add"));
                    for (SearchResultEntry e : ldc.search(c, SearchScope.ONE, "(objectclass=*)").getSearchEntries()) {
                        subscribe(ldc, e.getDN(), first(params, "serverid"), task.startsWith("add"));
                    }
                }
            }
            return 0;
        default:
            return 1;
        }
    }

    /** One ref per element of the configuration whose descriptor or superclass is desc. */
    private int queryElements(LDAPConnection ldc, String handle, String desc, List<String> reply) throws LDAPException {
        if (!isConfiguration(ldc, handle)) {
            return 5;
        }
        List<Filter> classes = new ArrayList<>();
        String family = null;
        for (String[] element : ELEMENTS) {
            if (element[0].equals(desc) || element[2].equals(desc)) {
                classes.add(Filter.createEqualityFilter("objectclass", element[1]));
                classes.add(Filter.createEqualityFilter("objectclass", "ids-proxy-sch-" + element[2]));
                family = element[3];
            }
        }
        if (family == null) {
            return 6;
        }
        String container = "ou=" + family + "," + handle;
        if (ldc.getEntry(container) == null) {
            return 0;
        }
        for (SearchResultEntry e : ldc.search(container, SearchScope.ONE, Filter.createORFilter(classes)).getSearchEntries()) {
            String[] element = element(descriptor(e));
            if (element != null && (element[0].equals(desc) || element[2].equals(desc))) {
                String child = e.getParsedDN().getRDN().getAttributeValues()[0];
                reply.add("ref: " + child + ":" + element[0] + ":" + rdn("ids-proxy-con-name", child) + "," + container);
            }
        }
        return 0;
    }

    /** Adds the entry naming=id under parent with the object classes and the attribute parameters. */
    private int create(LDAPConnection ldc, String parent, String naming, String id, String desc, Map<String, String[]> params,
                       List<String> reply, String... objectClasses) throws LDAPException {
        String handle = rdn(naming, id) + "," + parent;
        Entry entry = new Entry(handle);
        for (Map.Entry<String, String[]> p : params.entrySet()) {
            if (!MANAGEMENT.contains(p.getKey().toLowerCase())) {
                if (hasLineBreak(p.getValue())) {
                    return 8;
                }
                entry.addAttribute(p.getKey().toLowerCase(), p.getValue());
            }
        }
        entry.setAttribute("objectclass", objectClasses);
        entry.setAttribute(naming, id);
        try {
            ldc.add(entry);
        } catch (LDAPException e) {
            return status(e, 5);
        }
        reply.add("ref: " + id + ":" + desc + ":" + handle);
        return 0;
    }

    /**
     * One modify: every attribute received is replaced with exactly its values, every stored one not
     * received is removed, except the naming attribute and the kept ones. With managed set, only the
     * attributes of that set are touched.
     */
    private int replace(LDAPConnection ldc, Entry entry, Map<String, String[]> params, List<String> managed) throws LDAPException {
        String naming = entry.getParsedDN().getRDN().getAttributeNames()[0].toLowerCase();
        Map<String, String[]> received = new HashMap<>();
        for (Map.Entry<String, String[]> p : params.entrySet()) {
            String name = p.getKey().toLowerCase();
            if (!MANAGEMENT.contains(name) && !KEPT.contains(name) && !name.equals(naming)
                && (managed == null || managed.contains(name))) {
                if (hasLineBreak(p.getValue())) {
                    return 8;
                }
                received.put(name, p.getValue());
            }
        }
        List<Modification> mods = new ArrayList<>();
        for (Map.Entry<String, String[]> r : received.entrySet()) {
            mods.add(new Modification(ModificationType.REPLACE, r.getKey(), r.getValue()));
        }
        for (Attribute a : entry.getAttributes()) {
            String name = a.getName().toLowerCase();
            if (!received.containsKey(name) && !KEPT.contains(name) && !name.equals(naming)
                && (managed == null || managed.contains(name))) {
                mods.add(new Modification(ModificationType.REPLACE, a.getName()));
            }
        }
        if (!mods.isEmpty()) {
            ldc.modify(entry.getDN(), mods);
        }
        return 0;
    }

    /** Adds or removes serverId in ids-proxy-sch-belongs-to of the entry, where missing or present (without case). */
    private void subscribe(LDAPConnection ldc, String dn, String serverId, boolean add) throws LDAPException {
        Entry entry = ldc.getEntry(dn, "ids-proxy-sch-belongs-to");
        String[] values = entry.getAttributeValues("ids-proxy-sch-belongs-to");
        String present = null;
        for (String v : values == null ? new String[0] : values) {
            if (v.equalsIgnoreCase(serverId)) {
                present = v;
            }
        }
        if (add && present == null) {
            ldc.modify(dn, new Modification(ModificationType.ADD, "ids-proxy-sch-belongs-to", serverId));
        } else if (!add && present != null) {
            ldc.modify(dn, new Modification(ModificationType.DELETE, "ids-proxy-sch-belongs-to", present));
        }
    }

    private static void addContainer(LDAPConnection ldc, String dn) throws LDAPException {
        ldc.add(new Entry(dn, new Attribute("objectclass", "top", "ids-proxy-top", "organizationalunit")));
    }

    private static boolean isConfiguration(LDAPConnection ldc, String handle) throws LDAPException {
        try {
            Entry e = handle == null ? null : ldc.getEntry(handle, "objectclass");
            return e != null && e.hasObjectClass("nsdarconfiguration");
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.INVALID_DN_SYNTAX) {
                return false;
            }
            throw e;
        }
    }

    /** Base read of a handle; a missing entry throws noSuchObject. */
    private static Entry read(LDAPConnection ldc, String handle) throws LDAPException {
        Entry e = ldc.getEntry(handle);
        if (e == null) {
            throw new LDAPException(ResultCode.NO_SUCH_OBJECT, handle);
        }
        return e;
    }

    /** The descriptor of an entry, from its object classes (null if none is known). */
    static String descriptor(Entry e) {
        for (String[] element : ELEMENTS) {
            if (e.hasObjectClass(element[1])) {
                return element[0];
            }
        }
        if (e.hasObjectClass("ids-proxy-sch-group")) {
            return "network-group";
        }
        String[][] others = {{"nsdarconfiguration", "configuration"}, {"ids-proxy-sch-globalconfiguration", "system"},
            {"ids-proxy-sch-logproperty", "log"}, {"ids-proxy-sch-ldapproxy", "idar-server"}};
        for (String[] o : others) {
            if (e.hasObjectClass(o[0])) {
                return o[1];
            }
        }
        return null;
    }

    static String[] element(String desc) {
        for (String[] element : ELEMENTS) {
            if (element[0].equals(desc)) {
                return element;
            }
        }
        return null;
    }

    static String configurationHandle(String id) {
        return rdn("cn", id) + "," + TOP;
    }

    static String rdn(String name, String value) {
        return new RDN(name, value).toString();
    }

    static int status(LDAPException e, int noSuchObject) {
        ResultCode rc = e.getResultCode();
        if (rc == ResultCode.NO_SUCH_OBJECT || rc == ResultCode.INVALID_DN_SYNTAX) {
            return noSuchObject;
        } else if (rc == ResultCode.ENTRY_ALREADY_EXISTS) {
            return 2;
        } else if (rc == ResultCode.OBJECT_CLASS_VIOLATION) {
            return 8;
        } else if (rc == ResultCode.SERVER_DOWN || rc == ResultCode.CONNECT_ERROR) {
            return 9;
        }
        return 1;
    }

    private static boolean hasLineBreak(String[] values) {
        for (String v : values) {
            if (v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
                return true;
            }
        }
        return false;
    }

    private static String first(Map<String, String[]> params, String name) {
        String[] v = params.get(name);
        return v == null || v.length == 0 ? null : v[0];
    }
}

// Stand-in for the proxy's admin server (not part of this project): a Jetty server that serves, for
// each proxy server id, /<server id>/tasks/operation/{start,stop,restart,serverstatus,ping,
// reloadconfiguration,viewlogfile,printrequestparameters} with the project's servlets in
// com.meltatra.idar.task and /<server id>/tasks/xtl with the stand-in XtlServlet. Each context gets
// the server root as its serverroot parameter; the servlets keep the paths they use inside it.
package standin.adminserver;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.task.PingServlet;
import com.meltatra.idar.task.PrintRequestParametersServlet;
import com.meltatra.idar.task.ReloadConfigurationServlet;
import com.meltatra.idar.task.RestartServlet;
import com.meltatra.idar.task.StartServlet;
import com.meltatra.idar.task.StatusServlet;
import com.meltatra.idar.task.StopServlet;
import com.meltatra.idar.task.ViewLogFileServlet;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;

/**
 * Usage: AdminServer &lt;host&gt; &lt;port&gt; &lt;server root&gt; &lt;directory host&gt; &lt;directory port&gt;
 * [server id ...].
 * Listens on host:port. Without server ids it serves the nsServerID of every proxy instance
 * (objectclass ids-proxy-sch-LDAPProxy) that the configuration directory lists (anonymous search).
 */
public class AdminServer {

    public static void main(String[] args) throws Exception {
        List<String> ids = new ArrayList<>(Arrays.asList(args).subList(5, args.length));
        if (ids.isEmpty()) {
            try (LDAPConnection ldc = new LDAPConnection(args[3], Integer.parseInt(args[4]))) {
                for (SearchResultEntry e : ldc.search("o=NetscapeRoot", SearchScope.SUB,
                        "(objectclass=ids-proxy-sch-ldapproxy)", "nsServerID").getSearchEntries()) {
                    ids.add(e.getAttributeValue("nsServerID"));
                }
            }
        }
        start(args[0], Integer.parseInt(args[1]), args[2], ids.toArray(new String[0])).join();
    }

    /** Starts the server; the caller stops it. */
    public static Server start(String host, int port, String serverRoot, String... serverIds) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(host);
        connector.setPort(port);
        server.addConnector(connector);
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        for (String id : serverIds) {
            ServletContextHandler ctx = new ServletContextHandler();
            ctx.setContextPath("/" + id);
            ctx.setInitParameter(IDARConstants.SERVER_ROOT, serverRoot);
            ctx.addServlet(StartServlet.class, "/tasks/operation/start");
            ctx.addServlet(StopServlet.class, "/tasks/operation/stop");
            ctx.addServlet(RestartServlet.class, "/tasks/operation/restart");
            ctx.addServlet(StatusServlet.class, "/tasks/operation/serverstatus");
            ctx.addServlet(PingServlet.class, "/tasks/operation/ping");
            ctx.addServlet(ReloadConfigurationServlet.class, "/tasks/operation/reloadconfiguration");
            ctx.addServlet(ViewLogFileServlet.class, "/tasks/operation/viewlogfile");
            ctx.addServlet(PrintRequestParametersServlet.class, "/tasks/operation/printrequestparameters");
            ctx.addServlet(XtlServlet.class, "/tasks/xtl");
            contexts.addHandler(ctx.get());
            System.out.println("admin server: http://" + host + ":" + port + "/" + id + "/tasks/...");
        }
        server.setHandler(contexts);
        server.start();
        return server;
    }
}

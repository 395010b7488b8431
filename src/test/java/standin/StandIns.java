/*
 * Builds the fixtures a test needs: an UnboundID in-memory LDAP directory under o=NetscapeRoot
 * loaded from the stubs/seed.ldif template, a ConsoleInfo whose Netscape SDK connection points at
 * that directory, the AdminConfigData for the admin server's xtl URL, and a temporary server root.
 * Pick ports with freePort first, because the seed and dps.conf both embed them. serverRoot's path
 * is then passed to directory, which fills @SERVERROOT@ with it. consoleInfo reads the port back
 * from a started directory.
 */
package standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import com.belrovio.management.client.console.ConsoleInfo;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Starts the stand-ins of stubs/ for tests: the seeded directory and a copy of the server root. */
public class StandIns {

    /**
     * directory registers these credentials and consoleInfo stores the same pair, so both sides
     * agree without further setup.
     */
    public static final String BIND_DN = "cn=Directory Manager";
    public static final String PASSWORD = "secret";
    /**
     * Names both the instance folder that serverRoot copies and the path segment of the xtl URL.
     */
    public static final String SERVER_ID = "dps-localhost";

    /**
     * Port 0 lets the OS choose. Try-with-resources closes the socket before the number is
     * returned, so the caller can bind it.
     */
    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The in-memory configuration directory, seeded from stubs/seed.ldif with its placeholders filled in. */
    public static InMemoryDirectoryServer directory(String serverRoot, int adminPort, int dpsPort) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=NetscapeRoot");
        config.addAdditionalBindCredentials(BIND_DN, PASSWORD);
        // A null schema turns off schema checking, so seed entries are accepted whatever their
        // object classes.
        config.setSchema(null);
        config.setGenerateOperationalAttributes(false);
        // The listener takes a free port of its own; consoleInfo later reads it with
        // getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", freePort()));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
        // String.replace substitutes every occurrence of a placeholder. For example, adminPort
        // 8089 turns each @ADMINPORT@ into 8089.
        String seed = new String(Files.readAllBytes(new File("stubs/seed.ldif").toPath()), StandardCharsets.UTF_8)
            .replace("@SERVERROOT@", serverRoot).replace("@ADMINPORT@", Integer.toString(adminPort))
            .replace("@DPSPORT@", Integer.toString(dpsPort));
        // The true argument clears existing entries before the import. Listening starts only after
        // the import, so clients always see the full seed.
        ds.importFromLDIF(true, new LDIFReader(new ByteArrayInputStream(seed.getBytes(StandardCharsets.UTF_8))));
        ds.startListening();
        return ds;
    }

    /** The console's session on the directory: a connection, the bind DN and password, security off. */
    public static ConsoleInfo consoleInfo(InMemoryDirectoryServer directory) throws LDAPException {
        ConsoleInfo info = new ConsoleInfo();
        LDAPConnection ldc = new LDAPConnection();
        // Connects without binding; the DN and password are only stored in the info.
        ldc.connect("localhost", directory.getListenPort());
        info.setLDAPConnection(ldc);
        info.setAuthenticationDN(BIND_DN);
        info.setAuthenticationPassword(PASSWORD);
        info.put("ldapSecurity", "off");
        return info;
    }

    /** The /tasks/xtl URL of the admin server on adminPort. */
    public static AdminConfigData xtl(int adminPort) {
        return new AdminConfigData("admin-serv-localhost", "http://localhost:" + adminPort + "/" + SERVER_ID + "/tasks/xtl");
    }

    /** A copy of stubs/serverroot whose daemon listens on dpsPort and runs from target/classes. */
    public static File serverRoot(int dpsPort) throws IOException {
        // Each call gets a fresh temporary directory, so tests share no files.
        Path root = Files.createTempDirectory("serverroot");
        Path instance = Files.createDirectory(root.resolve(SERVER_ID));
        for (File f : new File("stubs/serverroot/" + SERVER_ID).listFiles()) {
            // Only regular files at the top level are copied; subfolders are skipped.
            if (f.isFile()) {
                Files.copy(f.toPath(), instance.resolve(f.getName()), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // Append mode keeps the copied dps.conf lines and adds these after them. For dpsPort 4000
        // this writes DPS_PORT=4000 and the absolute target/classes path.
        try (Writer w = new FileWriter(instance.resolve("dps.conf").toFile(), true)) {
            w.write("DPS_PORT=" + dpsPort + "\nDPS_CLASSES=" + new File("target/classes").getAbsolutePath() + "\n");
        }
        // Returns the root, not the instance folder, which is what directory expects for
        // @SERVERROOT@.
        return root.toFile();
    }
}

package com.meltatra.idar.util;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The configuration directory of the command-line tool tests: an in-process server seeded from a test LDIF. */
public class ConfigDirectory {

    public static final String BIND_DN = "cn=Directory Manager";
    public static final String PASSWORD = "secret";
    /** The test data of the tools, from the project root (the tests' working directory). */
    public static final String DATA = "src/test/resources/com/meltatra/idar/";

    /**
     * Base o=NetscapeRoot, no schema, no generated operational attributes, seeded from an LDIF of DATA; binds as
     * BIND_DN with PASSWORD, and as each further DN with the password that follows it.
     */
    public static InMemoryDirectoryServer start(String ldif, String... dnsAndPasswords) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=NetscapeRoot");
        config.addAdditionalBindCredentials(BIND_DN, PASSWORD);
        for (int i = 0; i < dnsAndPasswords.length; i += 2) {
            config.addAdditionalBindCredentials(dnsAndPasswords[i], dnsAndPasswords[i + 1]);
        }
        config.setSchema(null);
        config.setGenerateOperationalAttributes(false);
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
        ds.importFromLDIF(true, new LDIFReader(DATA + ldif));
        ds.startListening();
        return ds;
    }

    /** A file with the given lines, each ending in a newline. */
    public static File file(File dir, String name, String... lines) throws IOException {
        File f = new File(dir, name);
        try (Writer w = new FileWriter(f)) {
            for (String line : lines) {
                w.write(line + "\n");
            }
        }
        return f;
    }

    /** A tailor file with one stanza for the given entry of the directory. */
    public static File tailor(File dir, String name, InMemoryDirectoryServer ds, String dn, String bindDn, String pw)
            throws IOException {
        return file(dir, name, "begin", "configuration_url: ldap://localhost:" + ds.getListenPort() + "/" + dn,
            "configuration_bind_dn: " + bindDn, "configuration_bind_pw: " + pw, "end");
    }

    /** The dn lines of an LDIF file, in order. */
    public static List<String> dns(File ldif) throws IOException {
        List<String> dns = new ArrayList<String>();
        for (String line : Files.readAllLines(ldif.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("dn: ")) {
                dns.add(line.substring(4));
            }
        }
        return dns;
    }

    public static String value(InMemoryDirectoryServer ds, String dn, String attr) throws Exception {
        Entry e = ds.getEntry(dn);
        return e == null ? null : e.getAttributeValue(attr);
    }

    public static String[] values(InMemoryDirectoryServer ds, String dn, String attr) throws Exception {
        Entry e = ds.getEntry(dn);
        return e == null ? null : e.getAttributeValues(attr);
    }

    /** Runs the action with System.out and System.err going to one buffer, and returns what it printed. */
    public static String output(Action action) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true, "UTF-8");
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString("UTF-8");
    }

    public interface Action {
        void run() throws Exception;
    }
}

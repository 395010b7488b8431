// Stand-in for the directory proxy daemon (not part of this project): the process that the control
// scripts of the server root (start-dps, stop-dps, status-dps, hup-dps) start, stop, check and signal.
// It accepts connections on its port and writes the error log and the audit log in the line format
// that com.meltatra.idar.ui.server.configuration.LogRecord parses. It proxies nothing.
package standin.proxy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sun.misc.Signal;

/**
 * Usage: ProxyDaemon &lt;instance root&gt; &lt;port&gt;. Under the instance root it writes
 * tmp/dpsd.pid, tmp/adminport.txt (the port), logs/fwd.log (error log) and logs/audit.log
 * (audit log; one more record per accepted connection). HUP writes a reload record,
 * TERM a stop record and ends the process.
 */
public class ProxyDaemon {

    private static final SimpleDateFormat TIME = new SimpleDateFormat("MMM dd HH:mm:ss yyyy", Locale.US);

    private final File root;
    private final String process;
    private int number;

    ProxyDaemon(File root) {
        this.root = root;
        this.process = "dpsd[" + ProcessHandle.current().pid() + "]:";
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args[0]).getAbsoluteFile();
        int port = Integer.parseInt(args[1]);
        ProxyDaemon daemon = new ProxyDaemon(root);
        ServerSocket listener = new ServerSocket(port);
        Signal.handle(new Signal("HUP"), s -> daemon.record("RELOAD", "configuration reloaded", true));
        Signal.handle(new Signal("TERM"), s -> {
            daemon.record("SHUTDOWN", "proxy stopped", true);
            new File(root, "tmp/adminport.txt").delete();
            new File(root, "tmp/dpsd.pid").delete();
            System.exit(0);
        });
        new File(root, "tmp").mkdirs();
        new File(root, "logs").mkdirs();
        daemon.record("STARTUP", "[s" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "] proxy started", true);
        write(new File(root, "tmp/dpsd.pid"), ProcessHandle.current().pid() + "\n");
        write(new File(root, "tmp/adminport.txt"), port + "\n");

        while (true) {
            try (Socket s = listener.accept()) {
                daemon.record("CONNECT", "[c" + s.getInetAddress().getHostAddress() + ":" + s.getPort() + "] connection accepted", false);
            }
        }
    }

    /** Appends one record to the audit log and, if errorLog, to the error log too. */
    synchronized void record(String event, String message, boolean errorLog) {
        String line = TIME.format(new Date()) + " localhost " + process + " "
            + String.format("%-14s %011d ", event, number++) + message + "\n";
        try {
            append(new File(root, "logs/audit.log"), "audit log of dpsd\n", line);
            if (errorLog) {
                append(new File(root, "logs/fwd.log"), "error log of dpsd\n", line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The first line of a file is a header, because ViewLogFileServlet never returns it. */
    private static void append(File file, String header, String line) throws IOException {
        boolean fresh = !file.exists() || file.length() == 0;
        try (Writer w = new FileWriter(file, true)) {
            w.write(fresh ? header + line : line);
        }
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes("US-ASCII"));
    }
}

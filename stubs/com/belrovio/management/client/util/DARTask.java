// Stand-in for the console host (not part of this project): HTTP client for admin-server tasks.
// Sends the AdmTaskArg arguments as a UTF-8 form POST with HTTP Basic authentication and reads the
// reply's "name: value" lines; "nmc_status: N" gives the status.
package com.belrovio.management.client.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

public class DARTask {

    private final URL url;
    private final String user;
    private final String password;
    private Collection args = new ArrayList();
    private Hashtable result = new Hashtable();
    private int status = -1;

    public DARTask(URL url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public void setArgumentCollection(Collection args) {
        this.args = (args != null) ? new ArrayList(args) : new ArrayList();
    }

    public void setArgumentVector(Vector args) {
        setArgumentCollection(args);
    }

    /**
     * Sends the request. Returns the reply's nmc_status, or -1 when there is no URL, the server
     * cannot be reached, answers with a non-2xx code or sends no status.
     */
    public int exec() {
        status = -1;
        result = new Hashtable();
        if (url == null)
            return -1;
        try {
            StringBuilder body = new StringBuilder();
            for (Iterator i = args.iterator(); i.hasNext();) {
                AdmTaskArg a = (AdmTaskArg) i.next();
                if (a.getName() == null || a.getValue() == null)
                    continue;
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(a.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(a.getValue(), "UTF-8"));
            }
            byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(60000);
            c.setUseCaches(false);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (user != null) {
                String credentials = user + ":" + (password != null ? password : "");
                c.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
            try (OutputStream os = c.getOutputStream()) {
                os.write(data);
            }
            int code = c.getResponseCode();
            if (code < 200 || code > 299) {
                Debug.println(6, "DARTask.exec: " + url + " answered HTTP " + code);
                c.disconnect();
                return -1;
            }
            int replyStatus = -1;
            try (BufferedReader r = new BufferedReader(
                     new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    int sep = line.indexOf(':');
                    if (sep == -1)
                        continue;
                    String name = line.substring(0, sep).trim().toLowerCase();
                    String value = line.substring(sep + 1).trim();
                    if (name.equals("nmc_status")) {
                        try {
                            replyStatus = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                        }
                    } else {
                        addValue(name, value);
                    }
                }
            }
            status = replyStatus;
        } catch (Exception e) {
            Debug.println(6, "DARTask.exec: " + url + ": " + e);
            status = -1;
        }
        return status;
    }

    private void addValue(String name, String value) {
        Object o = result.get(name);
        if (o == null) {
            result.put(name, value);
        } else if (o instanceof String) {
            if (!o.equals(value)) {
                LinkedHashSet s = new LinkedHashSet();
                s.add(o);
                s.add(value);
                result.put(name, s);
            }
        } else {
            ((LinkedHashSet) o).add(value);
        }
    }

    public int getStatus() {
        return status;
    }

    /** Reply attributes (without nmc_status): a String, or a set of Strings for repeated names. */
    public Hashtable getResult() {
        return result;
    }

    public String getResponseAttributeValue(String name) {
        String[] values = getResponseAttributeValues(name);
        return values != null ? values[0] : null;
    }

    public String[] getResponseAttributeValues(String name) {
        Object o = result.get(name.toLowerCase());
        if (o == null)
            return null;
        if (o instanceof String)
            return new String[] { (String) o };
        return (String[]) ((Collection) o).toArray(new String[0]);
    }
}

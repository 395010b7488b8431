/*
 * Splits one line of the server log into nine display fields, in the column order of FIELD_NAMES
 * whose header texts come from the resource set. parseRecord cuts fixed-width time, event and
 * number fields, the host up to a space and the process through a colon, then optional bracketed
 * client, server and error tags, and takes the rest as the message. LogFileView's table reads the
 * values by column index through getFieldValue.
 */
package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

public class LogRecord {
    /**
     * Column headers, resolved from the resource set when the class loads.
     */
    public static final String FIELD_TIME = IDARResourceSet.getString("logRecord", "TIME_DATE");
    public static final String FIELD_HOST = IDARResourceSet.getString("logRecord", "HOST");
    public static final String FIELD_PROCESS = IDARResourceSet.getString("logRecord", "PROCESS");
    public static final String FIELD_EVENT = IDARResourceSet.getString("logRecord", "EVENT");
    public static final String FIELD_NUMBER = IDARResourceSet.getString("logRecord", "NUMBER");
    public static final String FIELD_CLIENT = IDARResourceSet.getString("logRecord", "CLIENT");
    public static final String FIELD_SERVER = IDARResourceSet.getString("logRecord", "SERVER");
    public static final String FIELD_ERROR = IDARResourceSet.getString("logRecord", "ERROR");
    public static final String FIELD_MESSAGE = IDARResourceSet.getString("logRecord", "MESSAGE");

    /**
     * Positions in FIELD_NAMES and in each record's fields; changing the order means changing
     * both.
     */
    public static final int INDEX_TIME = 0;
    public static final int INDEX_HOST = 1;
    public static final int INDEX_PROCESS = 2;
    public static final int INDEX_EVENT = 3;
    public static final int INDEX_NUMBER = 4;
    public static final int INDEX_CLIENT = 5;
    public static final int INDEX_SERVER = 6;
    public static final int INDEX_ERROR = 7;
    public static final int INDEX_MESSAGE = 8;

    public static final String[] FIELD_NAMES = new String[] {
        FIELD_TIME, FIELD_HOST, FIELD_PROCESS, FIELD_EVENT, FIELD_NUMBER,
        FIELD_CLIENT, FIELD_SERVER, FIELD_ERROR, FIELD_MESSAGE
    };

    /**
     * An optional section counts only if the text from the current position up to the next ']'
     * starts with its prefix.
     */
    public static final String CLIENT = "[c";
    public static final String SERVER = "[s";
    public static final String ERROR = "[e";

    /**
     * Every field starts as "", so parts never reached stay empty; a null line yields all empty
     * fields. A line too short makes substring throw, which is caught, printed, and the fields
     * filled so far are returned.
     */
    public static String[] parseRecord(String line) {
        Debug.println(7, "LogRecord.parseRecord: " + line);
        String[] fields = new String[LogRecord.FIELD_NAMES.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = "";
        }
        int start = 0;
        int end = 0;
        try {
        if (line != null) {
            // time and date
            end = 20;
            fields[INDEX_TIME] = line.substring(start, end);
            Debug.println(6, " data/time:" + fields[INDEX_TIME]);

            // host
            start = end + 1;
            // Host runs from char 21 to the next space; with no space, indexOf gives -1 and
            // substring throws.
            end = line.indexOf(' ', start);
            fields[INDEX_HOST] = line.substring(start, end);
            Debug.println(6, " host:" + fields[INDEX_HOST]);

            // process
            start = end + 1;
            // The +1 keeps the colon in the process field.
            end = line.indexOf(':', start) + 1;
            fields[INDEX_PROCESS] = line.substring(start, end);
            Debug.println(6, " process:" + fields[INDEX_PROCESS]);

            // event
            start = end + 1;
            // After skipping one separator, the event is 14 chars and the number below is 11.
            end = start + 14;
            fields[INDEX_EVENT] = line.substring(start, end);
            Debug.println(6, " event:" + fields[INDEX_EVENT]);

            //number
            start = end + 1;
            end = start + 11;
            fields[INDEX_NUMBER] = line.substring(start, end);
            Debug.println(6, " number:" + fields[INDEX_NUMBER]);

            // parse rest of string
            end++;
            start = end;

            // check for client
            end = line.indexOf(']', start);
            if (end != -1) {
                String field = line.substring(start, end + 1);
                if (field.startsWith(CLIENT)) {
                    fields[INDEX_CLIENT] = field;
                    Debug.println(6, " client:" + fields[INDEX_CLIENT]);
                    end += 1;
                } else {
                    end = start - 1;
                }
            } else {
                end = start - 1;
            }

            // check for server
            start = end + 1;
            end = line.indexOf(']', start);
            if (end != -1) {
                String field = line.substring(start, end + 1);
                if (field.startsWith(SERVER)) {
                    fields[INDEX_SERVER] = field;
                    Debug.println(6, " server:" + fields[INDEX_SERVER]);
                    end += 1;
                } else {
                    end = start - 1;
                }
            } else {
                end = start - 1;
            }

            // check for error
            start = end + 1;
            end = line.indexOf(']', start);
            if (end != -1) {
                String field = line.substring(start, end + 1);
                if (field.startsWith(ERROR)) {
                    fields[INDEX_ERROR] = field;
                    Debug.println(6, " error:" + fields[INDEX_ERROR]);
                    end += 1;
                } else {
                    end = start - 1;
                }
            } else {
                end = start - 1;
            }

            // all done - the rest is simply the message
            start = end + 1;
            if (start <= line.length()) {
                fields[INDEX_MESSAGE] = line.substring(start);
            Debug.println(6, " message:" + fields[INDEX_MESSAGE]);
            } else {
                fields[INDEX_MESSAGE] = "";
            }

        }
        } catch (StringIndexOutOfBoundsException ex) {
	  ex.printStackTrace();
	}
        return fields;
    }

    /**
     * Per-record values, one for each entry of FIELD_NAMES.
     */
    String[] fields;

    /**
     * Empty record with every field set to "".
     */
    public LogRecord() {
        fields = new String[FIELD_NAMES.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = "";
        }
    }

    public LogRecord(String line) {
        super();
        fields = parseRecord(line);
    }

    /**
     * Indices at or past the field count return null; a negative index throws.
     */
    public String getFieldValue(int index) {
        String value = null;
        if (index < fields.length) {
            value = fields[index];
        }
        return value;
    }

    /**
     * Indices at or past the field count are ignored.
     */
    public void setFieldValue(int index, String value) {
        if (index < fields.length) {
            fields[index] = value;
        }
    }

    /**
     * Writes each header and value through Debug, one line per field.
     */
    public void dumpRecord() {
        for (int i = 0; i < FIELD_NAMES.length; i++) {
            Debug.println(FIELD_NAMES[i] + ":" + getFieldValue(i));
        }
    }
}

/*
 * Tests LogRecord.parseRecord, which always returns nine strings: timestamp, host, process, padded
 * event, id, then the client, server and error tags, then the message. Any column that is absent
 * or not reached stays an empty string.
 */
package com.meltatra.idar.ui.server.configuration;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** LogRecord splits the daemon's log lines into the nine columns of the log viewers. */
public class LogRecordTest {

    /**
     * The timestamp contains spaces, yet every expected record keeps it whole as the first column,
     * so the parser cannot simply split on spaces.
     */
    static final String TIME = "Dec 17 06:33:07 2026";

    @Test
    public void daemonLinesWithTheirTags() {
        // The event column keeps its padding to 14 characters (STARTUP plus seven spaces), and the
        // eighth space in the line acts as the separator. A lone server tag still lands in the
        // server column, index 6.
        assertArrayEquals(new String[] {TIME, "localhost", "dpsd[10082]:", "STARTUP       ", "00000000000", "",
            "[s127.0.0.1:4390]", "", "proxy started"},
            LogRecord.parseRecord(TIME + " localhost dpsd[10082]: STARTUP        00000000000 [s127.0.0.1:4390] proxy started"));
        assertArrayEquals(new String[] {TIME, "localhost", "dpsd[10082]:", "CONNECT       ", "00000000001",
            "[c127.0.0.1:49716]", "", "", "connection accepted"},
            LogRecord.parseRecord(TIME + " localhost dpsd[10082]: CONNECT        00000000001 [c127.0.0.1:49716] connection accepted"));
        // A line with no bracketed tags leaves all three tag columns empty, and the rest of the
        // line becomes the message.
        assertArrayEquals(new String[] {TIME, "localhost", "dpsd[10082]:", "RELOAD        ", "00000000007", "", "", "",
            "configuration reloaded"},
            LogRecord.parseRecord(TIME + " localhost dpsd[10082]: RELOAD         00000000007 configuration reloaded"));
        // client, server and error tags in that order, each after one space
        assertArrayEquals(new String[] {TIME, "h", "p:", "ERROR         ", "00000000002", "[c1.2.3.4:5]", "[s6.7.8.9:10]",
            "[e53]", "refused"},
            LogRecord.parseRecord(TIME + " h p: ERROR          00000000002 [c1.2.3.4:5] [s6.7.8.9:10] [e53] refused"));
    }

    @Test
    public void shortAndMissingLinesKeepWhatWasRead() {
        // A null line gives nine empty strings instead of null or an exception.
        assertArrayEquals(new String[] {"", "", "", "", "", "", "", "", ""}, LogRecord.parseRecord(null));
        // no space after the host: parsing stops there
        assertArrayEquals(new String[] {TIME, "", "", "", "", "", "", "", ""}, LogRecord.parseRecord(TIME + " localhost"));
        // cut inside the event
        assertArrayEquals(new String[] {TIME, "localhost", "dpsd[1]:", "", "", "", "", "", ""},
            LogRecord.parseRecord(TIME + " localhost dpsd[1]: STA"));
    }
}

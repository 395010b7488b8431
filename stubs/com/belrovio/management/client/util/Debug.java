// Stand-in for the console host (not part of this project): trace output on stderr.
// Enabled by the system property "debug": -Ddebug=N prints messages of level 0..N,
// -Ddebug (or any non-number) prints all levels. Messages without a level count as level 0.
package com.belrovio.management.client.util;

public class Debug {

    private static final int level = initLevel();

    private static int initLevel() {
        String p = System.getProperty("debug");
        if (p == null)
            return -1;
        try {
            return Integer.parseInt(p.trim());
        } catch (NumberFormatException e) {
            return 9;
        }
    }

    public static boolean isEnabled() {
        return level >= 0;
    }

    public static int getTraceLevel() {
        return level;
    }

    public static void println(String s) {
        println(0, s);
    }

    public static void println(int lvl, String s) {
        if (lvl <= level)
            System.err.println(s);
    }

    /** A level-only trace point: prints the calling method. */
    public static void println(int lvl) {
        if (lvl <= level) {
            StackTraceElement[] st = new Throwable().getStackTrace();
            System.err.println(st.length > 1 ? "at " + st[1] : "trace");
        }
    }

    public static void print(String s) {
        print(0, s);
    }

    public static void print(int lvl, String s) {
        if (lvl <= level)
            System.err.print(s);
    }
}

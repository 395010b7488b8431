/*
 * Command-line entry point that takes a tailor file and an output path, runs IDARGetLDAPConfig to
 * export the proxy configuration as LDIF, and reports the outcome.
 */
package com.meltatra.idar.util;

import java.io.IOException;

public class IDARPrintConfig {

    public static void main(String argv[]) throws IOException {
    	String tailorFileName = null;
    	String outputFile = null;

    	if (argv.length < 4) {
    		usage();
    	}
    	// Flags are read only at positions 0 and 2, in either order, e.g. "-o out.ldif -t
    	// tailor.txt"; usage exits the JVM, so a bad layout never reaches the constructor.
    	if (argv[0].equals("-t")) {
    		tailorFileName = argv[1];
    	}
       	else if (argv[2].equals("-t")) {
    		tailorFileName = argv[3];
       	}
       	else {
       		usage();
       	}
    	if (argv[0].equals("-o")) {
    		outputFile = argv[1];
    	}
       	else if (argv[2].equals("-o")) {
       		outputFile = argv[3];
       	}
       	else {
       		usage();
       	}

	    IDARGetLDAPConfig config = new IDARGetLDAPConfig(tailorFileName, outputFile); 
	    try {
	    	if (config.writeconfig()) {
	    		System.out.println("Configuration written to file: "+outputFile);
	    	} else {
		     	System.err.println("Failed to write configuration.");
	    	}
	    } catch(IOException e) {
	    	System.out.println("An exception occured while writing config");
	    	System.out.println(e.getMessage());
	    	// The message is printed first, and the exception is then rethrown so it still ends
	    	// main abnormally.
	    	throw e;
	    }
    }

 	private final static void usage() {
		System.err.println("Usage: -t <tailor.txt file> -o <output file>");
		System.exit(1);
 	}

}

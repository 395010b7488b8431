/*
 * Pairs an admin server id with the URL of an administration task and derives the server's base
 * URL from it. Both constructors reject bad input with IllegalArgumentException, the setter
 * refuses null, and getAdminServerURL cuts the task URL down to protocol, host and port.
 */
package com.meltatra.idar.objectmodel.bean;

import com.belrovio.management.client.util.Debug;

import java.net.MalformedURLException;
import java.net.URL;

public class AdminConfigData {
    private String adminServerId;
    private URL adminURL;
    
    public AdminConfigData(String adminServerId,
			   String adminTaskUrl) throws IllegalArgumentException {
	URL adminURL = null;
	// A malformed string is rethrown as IllegalArgumentException carrying the rejected text, so no
	// half-built object is returned.
	try {
	    adminURL = new URL(adminTaskUrl);
	} catch (MalformedURLException exc) {
	    throw new IllegalArgumentException("AdminConfigData: invalid url "+adminTaskUrl);
	}
	this.adminServerId = adminServerId;
	this.adminURL = adminURL;
    }
    
    public AdminConfigData(String adminServerId,
			   URL adminTaskUrl) throws IllegalArgumentException {
	if (adminServerId == null || adminTaskUrl == null)
	    throw new IllegalArgumentException("AdminConfigData: attempted initialization with null data");
	this.adminServerId = adminServerId;
	this.adminURL = adminTaskUrl;
    }

    public String getAdminServerId() {
	return adminServerId;
    }

    public URL getAdminServerTaskUrl() {
	return adminURL;
    }

    public void setAdminServerUrl(URL adminTaskUrl) {
	if (adminTaskUrl == null) {
	    throw new IllegalArgumentException("AdminConfigData.setAdminServerUrl: attempted initialization with null data");
	}
	adminURL = adminTaskUrl;
    }

    /*
     * @return an URL to the web server with administration scope
     */
    public URL getAdminServerURL() {
	URL serverURL = null;
	try {
	    serverURL = new URL(adminURL.getProtocol(),
				adminURL.getHost(),
				adminURL.getPort(),
				"");
	} catch (MalformedURLException exc) {
	    Debug.println(0, "ERROR: FAILED TO CREATE ADMIN-SERVER URL ");
	    Debug.println(0, "ERROR MSG: "+exc.getLocalizedMessage());
	}
	return serverURL;
    }
}

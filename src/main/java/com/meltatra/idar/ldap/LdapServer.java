/*
 * Gives an LDAP server's host and port, plus a task that checks the server is reachable; a null
 * host or port makes that check fail.
 */
package com.meltatra.idar.ldap;

import com.meltatra.idar.ldap.task.LdapPingTask;

public interface LdapServer {
	String getHostName();
	Integer getPort();
	LdapPingTask getLdapPingTask();
} // LdapServer

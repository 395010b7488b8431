package com.meltatra.idar.ldap.task;

import com.meltatra.idar.ldap.LdapServer;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

/**
 * Tasklet designed to ping the LDAP server - i.e.,
 * attempt to connect and if successful, immediately disconnect.
 */
public class LdapPingTask extends AbstractTask {

  /**
   * A null server makes the task non-executable, so doExecute connects to nothing.
   */
  public LdapPingTask(LdapServer server) {
	  this.server = server;
  } // LdapPingTask
  
  /**
   * @return short userfriendly name of this Task
   */
  public String getName() {
    return IDARResourceSet.getString("taskLdapPing", "NAME_SHORT");
  } // getName
  
  /**
   * @return user friendly description of this task
   */
  public String getDescription() {
    return IDARResourceSet.getString("taskLdapPing", "DESCRIPTION");
  } // getDescription

  /**
   * @return true if all the necessary information is available to execute this Task
   */
  public boolean isExecutable() {
    return server != null;
  } // isExecutable
  
  /**
   * Try to connect, login (if authid/password are supplied), and disconnect.
   * Returns SUCCESS when the connection succeeded, FAILURE otherwise.
   */
  public int doExecute() {
    Debug.println("LdapPingTask.doExecute");
    int state = FAILURE;
    if (isExecutable()) {
      String host = server.getHostName();
      Integer port= server.getPort();
      if (host != null && port != null) {
	    LDAPConnection connection = new LDAPConnection();
		// Bounds the connect attempt, so an unreachable host cannot hold the task indefinitely.
		connection.setConnectTimeout(5); // 5 secs
	    try { // connect/login
		  // Binds only when both credentials are set; otherwise the connect is anonymous.
		  if (userId != null && password != null) {
			connection.connect(host, port.intValue(), userId, password);
		  } // endif userId && password and not null 
		  else { // only connect
  	        connection.connect(host, port.intValue());
		  } // endelse - connect only
		  // Reached only after a successful connect; a failed connect throws past this line into
		  // the empty catch and the state stays FAILURE.
		  connection.disconnect();
		  state = SUCCESS;

		} catch (LDAPException e) {
	    } // catch
      } // endif host port not null
    } // endif isExecutable
    return state;
  } // doExecute
  
  /** 
   * authentication identifier to be used to "ping" server
   */
  public void setUserId(String userId) {
	  this.userId = userId;
  } // userId

  public void setPassword(String password) {
	  this.password = password;
  } // setPassword
  

  private LdapServer server = null;
  private String userId   = null;
  private String password = null;

} // LdapPingTask

/*
 * Sends admin server tasks (create, read, update, rename, delete, id queries and subscription
 * changes) to a list of admin server urls, with failover and one cached session per url. Each
 * public operation goes through a do method that walks the urls in urlPrecedence order and calls a
 * synchronized try method for each url. On success the winning url is swapped to the front. A
 * ConnectException drops that url's session and moves on, and a failure on the last url becomes
 * the operation's own exception. Each try method gets a session id from sessionRegistry (running
 * an init task on a miss), runs a DARTask, turns status codes into exceptions, and on any other
 * non-zero status discards the session and retries once, guarded by the shared retrying flag. Urls
 * must be added before any operation runs, because urlPrecedence stays null until the first one is
 * added.
 */
package com.meltatra.idar.objectmodel;

import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.BeanAlreadyExistsException;
import com.meltatra.idar.objectmodel.bean.CreationException;
import com.meltatra.idar.objectmodel.bean.DeletionException;
import com.meltatra.idar.objectmodel.bean.InitializationException;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.PersistenceException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.TaskParameters;
import com.meltatra.idar.objectmodel.bean.TaskResult;
import com.belrovio.management.client.util.DARTask;
import com.belrovio.management.client.util.Debug;

import java.net.ConnectException;
import java.util.Hashtable;
import java.util.Vector;

import netscape.ldap.LDAPConnection;

/**
 * Runs admin server tasks against the members of its list of admin server
 * urls, falling back to the next url when one cannot be reached.
 */

public class HttpCommand {

    /**
     * The credentials, host and port are sent in every init task, and the credentials are also
     * passed to each DARTask, so changes made through the setters apply to later tasks.
     */
    private String userId = "";
    private String password = "";
    private String host = "";
    /**
     * Stays -1 only until the constructor copies the port from the LDAP connection.
     */
    private int port = -1;
    
    // Configuration:
    // list of admin server urls
    private Vector xtlUrls;

    /** 
     * array of precedence orderings for the urls in xtlUrls.
     * 
     * <p>Initially prioritized by the order in which the urls are added.</p>
     */
    private int[] urlPrecedence;

    // set while a failed task is being retried once with a fresh session
    private boolean retrying;

    /**
     * Sets up a connection to the admin servers.
     */
     public HttpCommand(String user, String password, LDAPConnection ldc, AdminConfigData[] urls) {
        Debug.println(6, "******** HttpCommand.<init> *****************************");
        // The host and port are read from the LDAP connection once, here; later changes to that
        // connection do not reach this object.
        Debug.println(6, "HttpCommand.<init>" + ldc.getPort());
        this.userId = user;
        this.password = password;
        this.host = ldc.getHost();
        this.port = ldc.getPort();
        // The vector is created before any url is added, so the null checks on xtlUrls in the do
        // methods always pass once construction has finished.
        xtlUrls = new Vector();
        // A null array leaves both the url list and urlPrecedence empty, with urlPrecedence still
        // null.
        if (urls != null) {
            for (int i = 0; i < urls.length; i++) {
                addBaseUrl(urls[i]);
            }
        } else {
            Debug.println(6, "********** HttpCommand:  ERROR: base urls is null");
        }
    }

    public String getUserId() {
        return userId;
    }
    /**
     * Only the field changes; sessions already cached in sessionRegistry stay in use until an
     * error or connection failure removes them.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String pw) {
        this.password = pw;
    }
    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public int getPort() {
        return port;
    }
    public void setPort(int port) {
        this.port = port;
    }
    
    /**
     * Appends a url with the lowest precedence and grows urlPrecedence to match, so the list and
     * the array keep the same length and every array entry is a valid index into xtlUrls.
     */
    public void addBaseUrl(AdminConfigData atd) {
        if (atd != null) {
            // Duplicates are found with the vector's equals-based contains, so an equal url added
            // twice is kept once and the precedence array does not grow.
            if (xtlUrls.contains(atd)) {
                return;
            }
            try {
                xtlUrls.addElement(atd);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (urlPrecedence != null) {
                // A new array one longer than the old one is built, because Java arrays cannot be
                // resized in place.
                int[] pCopy = new int[urlPrecedence.length+1];
                for (int i = 0; i < urlPrecedence.length; i++) {
                    pCopy[i] = urlPrecedence[i];
                }
                // The new url's index is its position in the vector. For example, after adding
                // urls A, B and C the array is [0, 1, 2], and if a swap has already made it [1, 0]
                // then adding C gives [1, 0, 2].
                pCopy[pCopy.length-1] = xtlUrls.size() -1;
                urlPrecedence = pCopy;
                return;
            } else {
                // The first url added creates the array with its only entry pointing at vector
                // index 0.
                urlPrecedence = new int[1];
                urlPrecedence[0] = 0;
                return;
            }
        } else {
            Debug.println(6, "********** HttpCommand:  WARNING: a base url is null");
        }
    }
    
    /**
     * Adds each url through addBaseUrl, so nulls and duplicates in the array are skipped the same
     * way as single adds.
     */
    public void addBaseUrls(AdminConfigData[] urls) {
        if (urls != null) {
            for (int i = 0; i < urls.length; i++) {
                addBaseUrl(urls[i]);
            }
        } else {
            Debug.println(6, "********** HttpCommand:  WARNING: a base urls is null");
        }
    }

    /**
     * Runs the init task against one url and returns the session id it hands back. getSessionId
     * calls it on a cache miss, passing the object's own credentials, host and port.
     */
    public String  tryInitialization(String user, String pw, String host, int port, AdminConfigData aurl) throws ConnectException, InitializationException {
        Debug.println(6, "********** HttpCommand.tryInitialization: url=" + aurl.getAdminServerTaskUrl());
        TaskParameters taskParams = new TaskParameters();
        taskParams.addParameter("task", "init");
        taskParams.addParameter("user", user);
        taskParams.addParameter("passwd", pw);
        taskParams.addParameter("host", host);
        // The LDAP port goes over as a decimal string because the task arguments are strings.
        taskParams.addParameter("port", Integer.toString(port));
        
        // The task authenticates with the object's fields rather than the user and pw arguments.
        // The two only match when the caller passes the fields, as getSessionId does.
        DARTask task = new DARTask(aurl.getAdminServerTaskUrl(), userId, password);
        task.setArgumentCollection(taskParams.toArgumentSet());
        // the parameters carry the password, so only the non-secret ones are logged
        Debug.println(6, "********** parameters: user=" + user + " host=" + host + " port=" + port);
        int status = task.exec();
        // A -1 from exec becomes a ConnectException so the caller's failover loop moves to the
        // next url. Any other non-zero code becomes an InitializationException that carries the
        // code.
        if (status == -1) {
            throw new ConnectException();
        } else if (status != 0) {
            throw new InitializationException(aurl.getAdminServerTaskUrl() + " returned error code " + status, status);
        }
        Hashtable result = task.getResult();
        Debug.println(6, "********** HttpCommand.tryInitialization: result:");
        Debug.println(6, " " + result);
        Debug.println(6, "********************************** ");
        // The result may have no session-id entry, in which case this returns null and
        // getSessionId does not cache it.
        return (String)result.get("session-id");
    }
    
    
    // -----------------------------------------------------------------
    // Persist section
    // -----------------------------------------------------------------

    public TaskResult persist(IDARReference ref, TaskParameters parms) throws PersistenceException, NoSuchBeanException {
        // Writes shared config element attributes; persistServer uses the same failover path with
        // the server attribute task.
        return doPersist(ref, parms, "setsharedconfigelementattributes");
    }
    
    public TaskResult persistServer(IDARReference ref, TaskParameters parms) throws PersistenceException, NoSuchBeanException {
        return doPersist(ref, parms, "setserverattributes");
    }
    
    /**
     * Tries each url in precedence order. The first url that does not throw ConnectException wins
     * and is moved to the front. NoSuchBeanException and PersistenceException from tryPersist
     * propagate at once, without trying the remaining urls.
     */
    public TaskResult doPersist(IDARReference ref, TaskParameters parms, String task) throws PersistenceException, NoSuchBeanException {
        Debug.println(6, "********** HttpCommand.doPersist: ref=" + ref);
        TaskResult result = null;
        if (xtlUrls != null) {
            // Walks precedence positions, not vector indexes. With precedence [2, 0, 1], vector
            // entry 2 is tried first, then 0, then 1.
            for (int i = 0; i < urlPrecedence.length; i++) {
                AdminConfigData atd = (AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]);
                try {
                    result = tryPersist(ref, parms, atd, task);
                    // The position i, not the vector index, is passed, because the swap works on
                    // precedence positions.
                    setTopUrlPrecedenceIndex(i);
                    return result;
                } catch (ConnectException cx) {
                    Debug.println(6, "********** HttpCommand.doPersist:  connection failure for " + atd.getAdminServerTaskUrl());
                    // The failed url's session is discarded, so the next operation that reaches
                    // this url starts a new session with an init task.
                    uninitializeUrl((AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]));
                    // Only a failure on the last position is reported. Earlier failures just fall
                    // through to the next url.
                    if (i == urlPrecedence.length-1) {
                        // we exhausted our list of admin servers
                        throw new PersistenceException("no listening admin servers");
                    } // else continue
                }
            }
        }
        return result;
    }
    
    /**
     * The try methods and the precedence swap hold the instance lock. The failover loop in the
     * do methods and the session removal run outside it.
     */
    public synchronized TaskResult tryPersist(IDARReference ref, TaskParameters parms, AdminConfigData aurl, String task) throws ConnectException, PersistenceException, NoSuchBeanException {
        // Adds the handle, id, task name and session id to the caller's parameters, runs the task,
        // and maps the status. 4 means no such bean, 0 means success, and anything else triggers
        // one retry with a new session.
        Debug.println(6, "********** HttpCommand.tryPersist: url=" + aurl.getAdminServerTaskUrl());
        parms.setParameter("handle", ref.getHandle());
        parms.addParameter("id", ref.getId());
        parms.addParameter("task", task);
        // getSessionId may run an init task first. If that init fails, the ConnectException it
        // throws sends doPersist on to the next url.
        parms.setParameter("session-id", getSessionId(aurl));
        DARTask ourtask = new DARTask(aurl.getAdminServerTaskUrl(), getUserId(), getPassword());
        ourtask.setArgumentCollection(parms.toArgumentSet());
        Debug.println(6, "********** parameters=" + parms);
        int httpstatus = ourtask.exec();
        Debug.println(6, "HttpCommand.tryPersist: httpstatus =" + httpstatus);
        // The HTTP-level result from exec is checked for -1 here, while the bean checks below use
        // getStatus from the same task.
        if (httpstatus == -1) {
            throw new ConnectException();
        }
        int nmcStatus = ourtask.getStatus();
        // Status 4 is tested before the general non-zero branch, so a missing bean never triggers
        // a session reset or a retry.
        if (nmcStatus == 4) {
            throw new NoSuchBeanException("nonexistent bean " + ref);
        }
        // On the first failure with an unmapped code, the session is dropped and the call recurses
        // once with retrying set. If the second attempt also fails, for example with code 3 both
        // times, a PersistenceException carrying 3 is thrown and the flag is cleared.
        if (nmcStatus != 0) {
            if (retrying) {
                retrying = false;
                throw new PersistenceException(aurl.getAdminServerTaskUrl() + " returned error code " + nmcStatus, nmcStatus);
            } else {   
                // try once to reset session and try again.
                resetSession(aurl);
                // The flag is set after the session reset. The recursive call runs under the same
                // reentrant lock, so no other thread's try method can see or change the flag
                // during the retry.
                retrying = true;
                try {
                    // The recursive call gets a new session through getSessionId. If that init
                    // fails, its ConnectException passes through here to doPersist, which then
                    // moves to the next url.
                    return tryPersist(ref, parms, aurl, task);
                } finally {
                    // Clearing the flag in finally means a success, an exception or a connection
                    // failure in the retry all leave the next operation free to retry once.
                    retrying = false;
                }
            }
        }
        Debug.println(6, "HttpCommand.tryPersist: nmcStatus =" + nmcStatus);
        // The whole result table of the task is wrapped and returned to the caller.
        TaskResult result = new TaskResult(ourtask.getResult());
        Debug.println(6, "********** HttpCommand.tryPersist: result:");
        Debug.println(6, " " + result);
        Debug.println(6, "********************************** ");
        return result;
    }
    
    
    /**
     * Renames a shared config element; renameConfiguration sends the shared config rename task
     * through the same path.
     */
    public IDARReference rename(IDARReference ref, String newId) throws PersistenceException, NoSuchBeanException {
        return doRename(ref, newId, "renamesharedconfigelement");
    }
    
    public IDARReference renameConfiguration(IDARReference ref, String newId) throws PersistenceException, NoSuchBeanException {
        return doRename(ref, newId, "renamesharedconfig");
    }
        
    /**
     * Follows the same failover pattern as doPersist: precedence order, winner swapped to the
     * front, and a ConnectException drops the session and moves on. NoSuchBeanException and
     * PersistenceException are not caught and end the loop.
     */
    protected IDARReference doRename(IDARReference ref, String newId, String task) throws PersistenceException, NoSuchBeanException {
        Debug.println(6, "********** HttpCommand.doRename: ref=" + ref + " newId=" + newId);
        IDARReference newRef = null;
        if (xtlUrls != null) {
            for (int i = 0; i < urlPrecedence.length; i++) {
               AdminConfigData atd = (AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]);
               try {
                    newRef = tryRename(ref, newId, atd, task);
                    setTopUrlPrecedenceIndex(i);
                    return newRef;
                } catch (ConnectException cx) {
                    Debug.println(6, "********** HttpCommand.doRename:  connection failure for " + atd);
                    uninitializeUrl((AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]));
                    if (i == urlPrecedence.length-1) {
                        throw new PersistenceException("no listening admin servers");
                    }
                }
            }
        }
        return newRef;
    }
        
    /**
     * Sends the reference, the new id and the session id, then reads the renamed reference back
     * from the response's ref attribute.
     */
    protected synchronized IDARReference tryRename(IDARReference ref, String newId, AdminConfigData aurl, String task) throws ConnectException, PersistenceException, NoSuchBeanException {
        Debug.println(6, "********** HttpCommand.tryRename: url=" + aurl.getAdminServerTaskUrl() + " parameters=");
        TaskParameters taskParams = new TaskParameters();
        // Unlike tryPersist, a new parameter set is built, so the caller's objects are not
        // modified and a retry rebuilds the same arguments.
        taskParams.setParameter(ref);
        taskParams.addParameter("task",task);
        taskParams.addParameter("new-id", newId);
        taskParams.setParameter("session-id", getSessionId(aurl));
        DARTask task1 = new DARTask(aurl.getAdminServerTaskUrl(), userId, password);
        task1.setArgumentCollection(taskParams.toArgumentSet());
        Debug.println(6, "********** parameters=" + taskParams);
        int status = task1.exec();
        // All status checks here use the value returned by exec, not getStatus.
        if (status == -1) {
            throw new ConnectException();
        } else if (status == 4) {
            throw new NoSuchBeanException("nonexistent bean " + ref);
        } else if (status != 0) {
            if (retrying) {
                retrying = false;
                throw new PersistenceException(aurl.getAdminServerTaskUrl() + " returned error code " + status, status);
            } else {
                resetSession(aurl);
                retrying = true;
                try {
                    return tryRename(ref, newId, aurl, task);
                } finally {
                    retrying = false;
                }
            }
        }
        // A success status without a ref attribute is still treated as an error, since no new
        // reference can be built.
        String newRefString = task1.getResponseAttributeValue("ref");
        IDARReference newRef = null;
        if (newRefString == null) {
            throw new PersistenceException("Rename error:  server failed to return a new reference");
        }
        // The new reference keeps the old reference's parent configuration and takes only its
        // string form from the server.
        newRef = new IDARReference(ref.getParentConfiguration(), newRefString);
        return newRef;
    }

    
   //-----------------------------------------------------------------------
    // synchronize section
    //-----------------------------------------------------------------------


    public TaskResult synchronize(IDARReference ref) throws RetrievalException, NoSuchBeanException {
        // Reads shared config element attributes; synchronizeServer reads server attributes
        // through the same failover path.
        return doSynchronize(ref, "getsharedconfigelementattributes");
    }
    
    public TaskResult synchronizeServer(IDARReference ref) throws RetrievalException, NoSuchBeanException {
        return doSynchronize(ref, "getserverattributes");
    }
    
    /**
     * Same failover loop as doPersist. RetrievalException and NoSuchBeanException from
     * trySynchronize end it at once, and a connection failure on every url ends with "no listening
     * admin servers".
     */
    public TaskResult doSynchronize(IDARReference ref, String task) throws RetrievalException, NoSuchBeanException {
        Debug.println(6, "********** HttpCommand.doSynchronize: ref=" + ref);
        TaskResult result = null;
        if (xtlUrls != null) {
            for (int i = 0; i < urlPrecedence.length; i++) {
                AdminConfigData atd = (AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]);
                try {
                    result = trySynchronize(ref, atd, task);
                    setTopUrlPrecedenceIndex(i);
                    return result;
                } catch (ConnectException cx) {
                    Debug.println(6, "********** HttpCommand.doSynchronize:  connection failure for " + atd.getAdminServerTaskUrl());
                    uninitializeUrl((AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]));
                    if (i == urlPrecedence.length-1) {
                        throw new RetrievalException("no listening admin servers");
                    }
                }
            }
        }
        return result;
    }
    
    
        
    /**
     * Fetches the attributes for one handle from one url and wraps the task's result table.
     */
    protected synchronized TaskResult trySynchronize(IDARReference ref, AdminConfigData aurl, String task) throws ConnectException, RetrievalException, NoSuchBeanException {
        Debug.println(6, "********** HttpCommand.trySynchronize: url=" + aurl.getAdminServerTaskUrl());
        DARTask tsk = new DARTask(aurl.getAdminServerTaskUrl(), userId, password);
        TaskParameters parms = new TaskParameters();
        parms.setParameter("handle", ref.getHandle());
        parms.addParameter("task", task);
        parms.setParameter("session-id", getSessionId(aurl));
        tsk.setArgumentCollection(parms.toArgumentSet());
        Debug.println(6, "********** parameters=" + parms);
        // The exec return value is ignored; connection failure is detected from getStatus
        // returning -1.
        tsk.exec();
        int status = tsk.getStatus();
        if (status == -1) {
            throw new ConnectException();
        } else if (status == 4) {
            throw new NoSuchBeanException("nonexistent bean " + ref);
        } else if (status != 7 && status != 0) {
            if (retrying) {
                retrying = false;
                throw new RetrievalException(aurl.getAdminServerTaskUrl() + " returned error code " + status, status);
            } else {
                resetSession(aurl);
                retrying = true;
                try {
                    return trySynchronize(ref, aurl, task);
                } finally {
                    retrying = false;
                }
            }
        }
        // Reached on status 0 or 7, or after a successful retry has already returned from the
        // recursive call.
        TaskResult result = new TaskResult(tsk.getResult());
        Debug.println(6, "********** HttpCommand.trySynchronize: result:");
        Debug.println(6, " " + result);
        Debug.println(6, "********************************** ");
        return result;
    }

    //-------------------------------------------------------------------------
    // queryIds section.
    //-------------------------------------------------------------------------

    public IDARReference[] queryIds(IDARReference ref, String descriptor) throws RetrievalException {
        // Four descriptors are routed to top-level queries that use the null reference and ignore
        // the ref argument. Any other descriptor lists the elements under ref. A null descriptor
        // fails here with a NullPointerException before any url is tried.
        if (descriptor.equals("configuration")) {
            return queryConfigurationIds();
        } else if (descriptor.equals("idar-server")) {
            return queryServerIds();
        } else if (descriptor.equals("system")) {
            return querySystemIds();
        } else if (descriptor.equals("log")) {
            return queryLogIds();
        } else {
            // Element queries pass the caller's reference, so the returned references are built
            // relative to it in tryQueryIds.
            return doQueryIds(ref, descriptor, "getsharedconfigelementids");
        }
    }

    /**
     * Lists top-level configurations. The other top-level query methods differ only in descriptor
     * and task name.
     */
    public IDARReference[] queryConfigurationIds() throws RetrievalException {
        return doQueryIds(IDARReference.NULL_REFERENCE, "configuration", "getsharedconfigids");
    }

    public IDARReference[] queryServerIds() throws RetrievalException {
        return doQueryIds(IDARReference.NULL_REFERENCE, "idar-server", "getserverids");
    }

    public IDARReference[] querySystemIds() throws RetrievalException {
        return doQueryIds(IDARReference.NULL_REFERENCE, "system", "getsystemconfigids");
    }

    public IDARReference[] queryLogIds() throws RetrievalException {
        return doQueryIds(IDARReference.NULL_REFERENCE, "log", "getlogids");
    }
            
    /**
     * Same failover loop as the other do methods. Only ConnectException moves on to the next url;
     * a RetrievalException, including the no-longer-valid configuration case, ends the loop.
     */
    protected IDARReference[] doQueryIds(IDARReference ref, String descriptor, String task) throws RetrievalException {
        Debug.println(6, "********** HttpCommand.doQueryIds");
        // Starts as an empty array, not null, so an early return gives callers an array they can
        // iterate.
        IDARReference[] result = new IDARReference[0];
        if (xtlUrls != null) {
            for (int i = 0; i < urlPrecedence.length; i++) {
               AdminConfigData atd = (AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]);
               try {
                    Debug.println(6, "********** HttpCommand.doQueryIds: trying " + atd.getAdminServerTaskUrl());
                    result = tryQueryIds(ref, descriptor, atd, task);
                    setTopUrlPrecedenceIndex(i);
                    return result;
                } catch (ConnectException cx) {
                    Debug.println(6, "********** HttpCommand.doQueryIds:  connect exception for " + atd.getAdminServerTaskUrl());
                    uninitializeUrl((AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]));
                    if (i == urlPrecedence.length-1) {
                        throw new RetrievalException("no listening admin servers");
                    }
                }
            }
        }
        return result;
    }
        
    /**
     * Queries the ids under a reference on one url and turns each returned ref string into an
     * IDARReference.
     */
    protected synchronized IDARReference[] tryQueryIds(IDARReference ref, String descriptor, AdminConfigData aurl, String task) throws ConnectException, RetrievalException {
        Debug.println(6, "********** HttpCommand.tryQueryIds: url=" + aurl.getAdminServerTaskUrl());
        DARTask tsk = new DARTask(aurl.getAdminServerTaskUrl(), userId, password);
        TaskParameters parameters = new TaskParameters();
        // A null reference is allowed here and is simply left out of the request.
        if (ref != null) {
            parameters.setParameter(ref);
        }
        parameters.addParameter("desc", descriptor);
        parameters.addParameter("task", task);
        parameters.setParameter("session-id", getSessionId(aurl));
        tsk.setArgumentCollection(parameters.toArgumentSet());
        Debug.println(6, "HttpCommand.tryQueryIds: ********** parameters=" + parameters);
        tsk.exec();
        int status = tsk.getStatus();
        if (status == -1) {
            Debug.println(6, "HttpCommand.tryQueryIds: ********** DARTask executed with code = CONNECTION_ERROR");
            throw new ConnectException();
        } else if (status == 5) {
            Debug.println(6, "HttpCommand.tryQueryIds: ********** DARTask executed with code = STATUS_NO_SUCH_CONFIGURATION");
            throw new RetrievalException(ref + " is no longer valid.  The configuration may have " + 
                                "been deleted or moved in the directory");
        } else if (status != 0) {
            Debug.println(6, "HttpCommand.tryQueryIds: ********** DARTask executed with code != STATUS_SUCCESS");
            if (retrying) {
                retrying = false;
                throw new RetrievalException(aurl.getAdminServerTaskUrl() + " returned error code " + status, status);
            } else {
                resetSession(aurl);
                retrying = true;
                try {
                    return tryQueryIds(ref, descriptor, aurl, task);
                } finally {
                    retrying = false;
                }
            }
        }
        
        Debug.println(6,"********** HttpCommand.tryQueryIds: refs:");
        // A missing ref attribute leaves refStrings null, and the method then returns an empty
        // array.
        String[] refStrings = tsk.getResponseAttributeValues("ref");
        Vector refs = new Vector();
        IDARReference newref = null;
        if (refStrings != null) {
            for (int i = 0; i < refStrings.length; i++) {
                // Each reference is built with the queried reference as its parent, including a
                // null one when ref was null.
                newref = new IDARReference(ref, refStrings[i]);
                // we build IDARReferences here and for each one we must check
                // whether it's valid.  Invalid references are logged and
                // left out of the result.
                if (newref.isValid()) {
                    refs.add(newref);
                    Debug.println(refStrings[i]);
                } else {
                    Debug.println("HttpCommand.tryQueryIds: ERROR invalid ref=" +
                                    newref);
                }
            }
        }
        Debug.println(6, "********************************** ");
        // The vector only holds valid references, so the array length counts valid ones. For
        // example, three returned strings with one invalid give an array of two.
        IDARReference[] refArray = new IDARReference[refs.size()];
        refs.copyInto(refArray);
        return refArray;
    }

    //--------------------------------------------------------------------------
    // Create section
    //--------------------------------------------------------------------------

    public IDARReference create(IDARReference ref, String id, String descriptor, TaskParameters ps) throws BeanAlreadyExistsException, CreationException {
        IDARReference newRef = null;
        // The system and log descriptors go to their own create tasks at top level and ignore ref.
        // Every other descriptor, including configuration, creates an element under ref.
        if (descriptor.equals("system")) {
            newRef = createSystemConfiguration(id, ps);
        } else if (descriptor.equals("log")) {
            newRef = createLogProperty(id, ps);
        } else {
            newRef = doCreate(ref, id, descriptor, ps, "createsharedconfigelement");
        }
        return newRef;
    }

    public IDARReference createConfiguration(String id) throws BeanAlreadyExistsException, CreationException {
        // A new, empty parameter set is passed because tryCreate writes its own arguments into the
        // set it receives.
        return doCreate(IDARReference.NULL_REFERENCE, id, "configuration", new TaskParameters(), "createsharedconfig");
    }

    public IDARReference createLogProperty(String id, TaskParameters ps) throws BeanAlreadyExistsException, CreationException{
        return doCreate(IDARReference.NULL_REFERENCE, id, "log", ps, "createlog");
    }

    public IDARReference createSystemConfiguration(String id, TaskParameters ps) throws BeanAlreadyExistsException, CreationException{
        return doCreate(IDARReference.NULL_REFERENCE, id, "system", ps, "createsystem");
    }

    /**
     * Same failover loop as the other do methods, but the caller's parameter set is reused across
     * urls. BeanAlreadyExistsException and CreationException end the loop at once.
     */
    protected IDARReference doCreate(IDARReference ref, String id, String descriptor, TaskParameters ps, String task) throws BeanAlreadyExistsException, CreationException {
        IDARReference result = null;
        Debug.println(6, "********** HttpCommand.doCreate");
        if (xtlUrls != null) {
            for (int i = 0; i < urlPrecedence.length; i++) {
                AdminConfigData atd = (AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]);
                try {
                    Debug.println(6, "********** HttpCommand.doCreate: trying " + atd.getAdminServerTaskUrl() + " parameters=");
                    Debug.println(6, "  " + ps);
                    result = tryCreate(ref, id, descriptor, ps, atd, task);
                    setTopUrlPrecedenceIndex(i);
                    return result;
                } catch (ConnectException cx) {
                    Debug.println(6, "********** HttpCommand.doCreate:  CreationException for URL " + atd.getAdminServerTaskUrl());
                    uninitializeUrl((AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]));
                    if (i == urlPrecedence.length-1) {
                        // we exhausted our list of admin servers
                        throw new CreationException("no listening admin servers");
                    }
                } 
            }
        }
        return result;
    }
            

    
    /**
     * Adds the reference, id, descriptor, session id and task name to the caller's parameters,
     * runs the create task, and returns a reference to the new object built from the response.
     */
    protected synchronized IDARReference tryCreate(IDARReference ref, String id, String descriptor, TaskParameters ps, AdminConfigData aurl, String task) throws ConnectException, BeanAlreadyExistsException, CreationException {
        Debug.println(6, "********** HttpCommand.tryCreate: url=" + aurl.getAdminServerTaskUrl());
        DARTask tsk = new DARTask(aurl.getAdminServerTaskUrl(), userId, password);
        // These calls write into ps, so the set passed in by the caller is changed by this method.
        ps.setParameter(ref);
        ps.addParameter("id", id);
        ps.addParameter("desc", descriptor);
        ps.setParameter("session-id", getSessionId(aurl));
        ps.addParameter("task", task);
        tsk.setArgumentCollection(ps.toArgumentSet());
        Debug.println(6, "********** parameters=" + ps);
        tsk.exec();
        int status = tsk.getStatus();
        if (status == -1) {
            throw new ConnectException();
        } else if (status == 2) {
            throw new BeanAlreadyExistsException("id:" + id + " descriptor:" + descriptor);
        } else if (status != 0) {
            if (retrying) {
                retrying = false;
                throw new CreationException(aurl.getAdminServerTaskUrl() + " returned error code " + status, status);
            } else {
                resetSession(aurl);
                retrying = true;
                try {
                    return tryCreate(ref, id, descriptor, ps, aurl, task);
                } finally {
                    retrying = false;
                }
            }
        }
        // The wrapped result is only logged. The returned value comes from the ref attribute
        // below.
        TaskResult result = new TaskResult(tsk.getResult());
        Debug.println(6, "********** HttpCommand.tryCreate: result:");
        Debug.println(6, " " + result);
        Debug.println(6, "********************************** ");
        // Without a ref attribute the create counts as failed, even on a success status.
        String newRefString = tsk.getResponseAttributeValue("ref");
        IDARReference newRef = null;
        if (newRefString != null) {
            newRef = new IDARReference(ref, newRefString);
        } else {
            throw new CreationException("Create error:  server failed to return a valid reference");
        }
        return newRef;
    }
    
    //---------------------------------------------------------------------------
    // Delete section
    //---------------------------------------------------------------------------
    public void delete(IDARReference ref) throws NoSuchBeanException, DeletionException {
        // Deletes a shared config element; deleteConfiguration uses the same failover path with
        // the shared config delete task.
        doDelete(ref, "deletesharedconfigelement");
    }
    
    public void deleteConfiguration(IDARReference ref) throws NoSuchBeanException, DeletionException {
        doDelete(ref, "deletesharedconfig");
    }
    
    /**
     * Same failover loop as the other do methods, with no return value. NoSuchBeanException and
     * DeletionException end it without trying further urls.
     */
    public void doDelete(IDARReference ref, String task) throws NoSuchBeanException, DeletionException {
        Debug.println(6, "********** HttpCommand.doDelete");
        if (xtlUrls != null) {
           for (int i = 0; i < urlPrecedence.length; i++) {
                AdminConfigData atd = (AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]);
                try {
                    Debug.println(6, "********** HttpCommand.doDelete: trying " + atd + " parameters=");
                    Debug.println(6, "  " + ref);
                    tryDelete(ref, atd, task);
                    setTopUrlPrecedenceIndex(i);
                    return;
                } catch (ConnectException cx) {
                    Debug.println(6, "********** HttpCommand.doDelete:  connection failure for " + atd.getAdminServerTaskUrl());
                    uninitializeUrl((AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]));
                    if (i == urlPrecedence.length-1) {
                        // we exhausted our list of admin servers
                        throw new DeletionException("no listening admin servers");
                    }
                }
           }
        }        
    }
   
    protected synchronized void tryDelete(IDARReference ref, AdminConfigData aurl, String task) throws ConnectException, NoSuchBeanException, DeletionException {
        Debug.println(6, "********** HttpCommand.tryDelete: url=" + aurl.getAdminServerTaskUrl());
        // A null reference is rejected before any session or task is created. Because this is a
        // DeletionException and not a ConnectException, doDelete does not fail over.
        if (ref == null) {
            throw new DeletionException("attempt to delete object with null reference");
        }
        DARTask tsk = new DARTask(aurl.getAdminServerTaskUrl(), userId, password);
        TaskParameters parms = new TaskParameters();
        parms.setParameter(ref);
        parms.setParameter("session-id", getSessionId(aurl));
        parms.addParameter("task", task);
        tsk.setArgumentCollection(parms.toArgumentSet());
        Debug.println(6, "********** parameters=" + parms);
        // The exec result is only logged; every decision below uses getStatus.
        int httpstatus = tsk.exec();
        Debug.println(6, "HttpCommand.tryDelete: httpstatus =" + httpstatus);
        int status = tsk.getStatus();
        Debug.println(6, "HttpCommand.tryDelete: nmcStatus =" + status);
        if (status == -1) {
            throw new ConnectException();
        } else if (status == 4) {
            throw new NoSuchBeanException("ref: " + ref);
        } else if (status != 0) {
            if (retrying) {
                retrying = false;
                throw new DeletionException(aurl.getAdminServerTaskUrl() + " returned error code " + status, status);
            } else {
                resetSession(aurl);
                retrying = true;
                try {
                    // The retry's outcome is the method's outcome: it returns normally on success
                    // or throws from the recursive call.
                    tryDelete(ref, aurl, task);
                } finally {
                    retrying = false;
                }
            }
        }
    }

    //---------------------------------------------------------------------------
    // Subscribe section.
    //---------------------------------------------------------------------------
    
    /*
     * The subscribeToConfiguration and unsubscribeFromConfiguration methods
     * catch connection failure and re-try on a different admin server
     * if the current one is unreachable.
     */
    public void subscribeToConfiguration(String configDn, String serverId) throws PersistenceException {
        // Adds a server to a configuration's user list with the same failover loop as the do
        // methods. Only connection failures move on to the next url.
        Debug.println(6, "********** HttpCommand.subscribeToConfiguration");
        if (xtlUrls != null) {
           for (int i = 0; i < urlPrecedence.length; i++) {
                AdminConfigData atd = (AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]);
                try {
                    Debug.println(6, "********** HttpCommand.subscribeToConfiguration: trying " + atd.getAdminServerTaskUrl() + " parameters=" + configDn + "; " + serverId);
                    trySubscribeToConfiguration(atd, configDn, serverId);
                    setTopUrlPrecedenceIndex(i);
                    return;
                } catch (ConnectException cx) {
                    Debug.println(6, "********** HttpCommand.subscribeToConfiguration:  connection failure for " + atd.getAdminServerTaskUrl());
                    uninitializeUrl((AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]));
                    if (i == urlPrecedence.length-1) {
                        // we exhausted our list of admin servers
                        throw new PersistenceException("no listening admin servers");
                    }
                }
           }
        }        
    }
    
    /**
     * Removes a server from a configuration's user list using the same failover and precedence
     * rules as subscribeToConfiguration.
     */
    public void unsubscribeFromConfiguration(String configDn, String serverId) throws PersistenceException {
        Debug.println(6, "********** HttpCommand.subscribeToConfiguration");
        if (xtlUrls != null) {
           for (int i = 0; i < urlPrecedence.length; i++) {
                AdminConfigData atd = (AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]);
                try {
                    Debug.println(6, "********** HttpCommand.subscribeToConfiguration: trying " + atd.getAdminServerTaskUrl() + " parameters=");
                    tryUnsubscribeFromConfiguration(atd, configDn, serverId);
                    setTopUrlPrecedenceIndex(i);
                    return;
                } catch (ConnectException cx) {
                    Debug.println(6, "********** HttpCommand.subscribeToConfiguration:  connection failure for " + atd.getAdminServerTaskUrl());
                    uninitializeUrl((AdminConfigData)xtlUrls.elementAt(urlPrecedence[i]));
                    if (i == urlPrecedence.length-1) {
                        // we exhausted our list of admin servers
                        throw new PersistenceException("no listening admin servers");
                    }
                }
           }
        }        
    }
     
    /**
     * Runs the add task for one url. Only -1 is mapped to a specific exception; every other
     * non-zero status gets one retry with a new session before a PersistenceException is thrown.
     */
    protected synchronized void trySubscribeToConfiguration(AdminConfigData aurl, String configDn, String serverId)
            throws ConnectException, PersistenceException {
        Debug.println(6, "********** HttpCommand.trySubscribeToConfiguration: url=" + aurl.getAdminServerTaskUrl());
        TaskParameters ps = new TaskParameters();
        ps.addParameter("task", "add-configuration-user");
        ps.setParameter("session-id", getSessionId(aurl));
        ps.addParameter("configdn", configDn);
        ps.addParameter("serverid", serverId);
        DARTask tsk = new DARTask(aurl.getAdminServerTaskUrl(), userId, password);
        tsk.setArgumentCollection(ps.toArgumentSet());
        Debug.println(6, "********** parameters=" + ps);
        tsk.exec();
        int status = tsk.getStatus();
        if (status == -1) {
            throw new ConnectException();
        } else if (status != 0) {
            if (retrying) {
                retrying = false;
                throw new PersistenceException("subscribe failed: error=" + status, status);
            } else {
                resetSession(aurl);
                retrying = true;
                try {
                    trySubscribeToConfiguration(aurl, configDn, serverId);
                } finally {
                    retrying = false;
                }
            }
        }
    }
    
    /**
     * Runs the remove task for one url with the same status handling and single retry as
     * trySubscribeToConfiguration.
     */
    protected synchronized void tryUnsubscribeFromConfiguration(AdminConfigData aurl, String configDn, String serverId)
            throws ConnectException, PersistenceException {
        Debug.println(6, "********** HttpCommand.tryUnsubscribeFromConfiguration: url=" + aurl.getAdminServerTaskUrl());
        TaskParameters parameters = new TaskParameters();
        parameters.addParameter("task", "remove-configuration-user");
        parameters.setParameter("session-id", getSessionId(aurl));
        parameters.addParameter("configdn", configDn);
        parameters.addParameter("serverid", serverId);
        DARTask ourTask = new DARTask(aurl.getAdminServerTaskUrl(), userId, password);
        ourTask.setArgumentCollection(parameters.toArgumentSet());
        Debug.println(6, "********** parameters=" + parameters);
        ourTask.exec();
        int status = ourTask.getStatus();
        if (status == -1) {
            throw new ConnectException();
        } else if (status != 0) {
            if (retrying) {
                retrying = false;
                throw new PersistenceException("unsubscribe failed: error=" + status, status);
            } else {
                resetSession(aurl);
                retrying = true;
                try {
                    tryUnsubscribeFromConfiguration(aurl, configDn, serverId);
                } finally {
                    retrying = false;
                }
            }
        }
    }

    /**
     * Very simple minded self-configuration that puts the url that last
     * succeeded at the top of the list.
     */
    private synchronized void setTopUrlPrecedenceIndex(int used) {
        // no point in this if the url was already first
        if (used == 0) return;

        // Called with a precedence position greater than 0, so it reads and logs the url that is
        // about to move to the front.
        Debug.println(6, "HttpCommand.setTopUrlPrecedenceIndex: setting url " + ((AdminConfigData)xtlUrls.elementAt(urlPrecedence[used])).getAdminServerTaskUrl() + " to top precedence");

        // swap the array element chosen with element 0
        int temp = urlPrecedence[0];
        // A swap, not a rotation. For example, [0, 1, 2] after a success at position 2 becomes [2,
        // 1, 0], so the old first url drops to last rather than second.
        urlPrecedence[0] = urlPrecedence[used];
        urlPrecedence[used] = temp;
    }

    /*
     * Section for managing session information.
     */

    // map admin server url to session-id
    Hashtable sessionRegistry = new Hashtable(); 
    /**
     * Sessions are cached in sessionRegistry by task url string, so two AdminConfigData entries
     * with the same task url share one session. A miss runs an init task and caches a non-null id;
     * a null id is returned uncached, so the next call tries init again.
     */
    private String getSessionId(AdminConfigData aurl) throws ConnectException {
        Debug.println(6, "HttpCommand.getSessionId: url=" + aurl.getAdminServerTaskUrl());
        String sid = null;
        if (aurl != null) {
            // A hit returns the cached id without contacting the server. Only uninitializeUrl
            // removes entries.
            sid = (String)sessionRegistry.get(aurl.getAdminServerTaskUrl());
            if (sid == null) {
                try {
                    sid = tryInitialization(userId, password, host, port, aurl);
                    if (sid != null) {
                        sessionRegistry.put(aurl.getAdminServerTaskUrl(), sid);
                    } else {
                        Debug.println("HttpCommand.getSessionId: init failed for " + aurl.getAdminServerTaskUrl());
                    }
                } catch (InitializationException ix) {
                    // A rejected init is reported as a connection failure, so the do methods skip
                    // this url and try the next one instead of failing the operation.
                    throw new ConnectException("initialization failed");
                }
            }
        }
        Debug.println(6, "HttpCommand.getSessionId: url=" + aurl.getAdminServerTaskUrl() + " session-id=" + sid);
        return sid;
    }

    /**
     * Called by the try methods before their single retry, so the recursive call's getSessionId
     * starts a new session for this url.
     */
    private void resetSession(AdminConfigData aurl) {
        Debug.println(6, "HttpCommand.resetSession: url=" + aurl.getAdminServerTaskUrl());
        uninitializeUrl(aurl);
    }

    /**
     * Removes the cached session for a url. It is called both on connection failure in the do
     * loops and through resetSession before a retry.
     */
    private void uninitializeUrl(AdminConfigData aurl) {
        Debug.println(6, "HttpCommand.unitializeUrl: url=" + aurl.getAdminServerTaskUrl());
        if (aurl != null) {
            sessionRegistry.remove(aurl.getAdminServerTaskUrl());
        }
    }

}

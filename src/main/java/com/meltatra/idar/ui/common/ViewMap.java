/*
 * Maps configuration element descriptions to view classes and keeps, for each parent bean id, a
 * pool of idle view instances grouped by class. A static table built at class load resolves a
 * description to a class, and the single instance is created only after that table is filled.
 * obtainView hands out a pooled view of the matching class or makes a new one. releaseView puts a
 * view back only into a pool that obtainView already created. A listener on each parent moves or
 * drops its pool when the parent is renamed or deleted.
 */
package com.meltatra.idar.ui.common;

import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenerAdapter;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.belrovio.management.client.util.Debug;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class ViewMap {
  
  // Map configuration element description to view class
  private static final Hashtable viewMap = new Hashtable();
  private static ViewMap singleton;
  // map bean id to local viewMap
  private Hashtable freeViewsTable = new Hashtable();

  /**
   * Class cache fields: each is filled the first time its class is loaded, so a class named under
   * two descriptions is loaded once and both entries hold the same Class.
   */
  static Class groupViewClass;
  static Class onSslRuleViewClass;
  static Class onBindRuleViewClass;
  static Class changeGroupViewClass;
  static Class attributeRenamingPropertyViewClass;
  static Class forbiddenEntryPropertyViewClass;
  static Class ldapServerPropertyViewClass;
  static Class loadBalancePropertyViewClass;
  static Class logPropertyViewClass;
  static Class sizeLimitPropertyViewClass;
  static Class systemViewClass;

  static {
    viewMap.put("group",
        (groupViewClass == null) ?
        (groupViewClass = loadClass("com.meltatra.idar.ui.configurator.group.GroupView")) :
        groupViewClass);

    // The group branch just above has already set groupViewClass, so this entry reuses that Class
    // rather than loading it again.
    viewMap.put("network-group",
        (groupViewClass == null) ?
        (groupViewClass = loadClass("com.meltatra.idar.ui.configurator.group.GroupView")) :
        groupViewClass);

    viewMap.put("on-ssl",
        (onSslRuleViewClass == null) ?
        (onSslRuleViewClass = loadClass("com.meltatra.idar.ui.configurator.rule.OnSSLRuleView")) :
        onSslRuleViewClass);

    viewMap.put("on-bind",
        (onBindRuleViewClass == null) ?
        (onBindRuleViewClass = loadClass("com.meltatra.idar.ui.configurator.rule.OnBindRuleView")) :
        onBindRuleViewClass);


    viewMap.put("change-group",
        (changeGroupViewClass == null) ?
        (changeGroupViewClass = loadClass("com.meltatra.idar.ui.configurator.action.ChangeGroupView")) :
        changeGroupViewClass);

    viewMap.put("attribute-renaming",
        (attributeRenamingPropertyViewClass == null) ?
        (attributeRenamingPropertyViewClass = 
            loadClass("com.meltatra.idar.ui.configurator.property.AttributeRenamingPropertyView")) :
        attributeRenamingPropertyViewClass);

    viewMap.put("forbidden-entry",
        (forbiddenEntryPropertyViewClass == null) ?
        (forbiddenEntryPropertyViewClass = 
            loadClass("com.meltatra.idar.ui.configurator.property.ForbiddenEntryPropertyView")) :
        forbiddenEntryPropertyViewClass);

    viewMap.put("ldap-server",
        (ldapServerPropertyViewClass == null) ?
        (ldapServerPropertyViewClass = 
            loadClass("com.meltatra.idar.ui.configurator.property.LDAPServerPropertyView")) :
        ldapServerPropertyViewClass);

    viewMap.put("load-balancing",
        (loadBalancePropertyViewClass == null) ?
        (loadBalancePropertyViewClass = 
            loadClass("com.meltatra.idar.ui.configurator.property.LoadBalancePropertyView")) :
        loadBalancePropertyViewClass);

    viewMap.put("log",
        (logPropertyViewClass == null) ?
        (logPropertyViewClass = 
            loadClass("com.meltatra.idar.ui.configurator.property.LogPropertyView")) :
        logPropertyViewClass);

    viewMap.put("search-size-limit",
        (sizeLimitPropertyViewClass == null) ?
        (sizeLimitPropertyViewClass = 
            loadClass("com.meltatra.idar.ui.configurator.property.SizeLimitPropertyView")) :
        sizeLimitPropertyViewClass);

    viewMap.put("system",
        (systemViewClass == null) ?
        (systemViewClass = 
            loadClass("com.meltatra.idar.ui.configurator.system.SystemView")) :
        systemViewClass);

    
    // Created last so the instance exists only after every loadClass call has succeeded; a failed
    // load throws from the static block and the class cannot be initialized.
    singleton = new ViewMap();
    
  }
  

  /**
   * Returns null for a description that is not one of the keys put in the static block.
   */
  static public Class lookupViewClass(String id) {
    return (Class) viewMap.get(id);
  }

  static public ViewMap getInstance() {
    return singleton;
  }

  private ViewMap() {
    // do nothing
  }

  public void releaseView(ConfigurationView cv, final IDARReference parent) {
Debug.println("ViewMap.releaseView: view=" + cv + " parent=" + parent.getId());

    // A parent that never went through obtainView has no pool, so the view is simply not kept.
    Hashtable viewTable = (Hashtable)freeViewsTable.get(parent.getId());
    if (viewTable != null) {
      releaseView(cv, viewTable);
    }
  }


  private void releaseView(ConfigurationView cv, Hashtable viewTable) {

    Class viewClass = cv.getClass();

    // The set exists only if obtainView was asked for this class under this parent; otherwise the
    // view is dropped. Since it is a HashSet, releasing the same view twice stores it once.
    HashSet  viewSet = (HashSet)viewTable.get(viewClass);
    if (viewSet != null) {
Debug.println("ViewMap.releaseView: view " + viewClass.getName());
      viewSet.add(cv);
    }
  }

  public ConfigurationView obtainView(String desc, final IDARReference parent) {
Debug.println("ViewMap.obtainView: desc=" + desc + " parent=" + parent.getId());

    Object ret = null;

    final String parentId = parent.getId();

    // Pools are keyed by the parent's id string, so two references with the same id share one
    // pool.
    Hashtable viewSetTable = (Hashtable)freeViewsTable.get(parent.getId());
    if (viewSetTable == null) {
      viewSetTable = new Hashtable();
      freeViewsTable.put(parent.getId(), viewSetTable);

      // follow the deletion and renaming of parent
      parent.addBeanListener(new BeanListenerAdapter() {
        // Holds the key the pool is stored under now, because by the time beanRenamed runs the
        // parent may already report its new id.
        private String currentId = parentId;

        // Removes by the parent's id at delete time, which after a rename is the key beanRenamed
        // moved the pool to.
        public void beanDeleted(BeanEvent ev) {
          freeViewsTable.remove(parent.getId());
        }

        public void beanRenamed(BeanEvent ev) {
          // Removes by the id the pool is currently stored under, which is the key before this
          // rename.
          Hashtable theViewSetTable = (Hashtable)freeViewsTable.remove(currentId);
          String newId = ev.getReference().getId();
          // If the pool is already gone or the new id is null, the pool stays removed and
          // currentId keeps the old key.
          if (theViewSetTable != null && newId != null) {
            freeViewsTable.put(newId, theViewSetTable);
            currentId = newId;
          }
        }
      });

    }
    return obtainView(desc, viewSetTable);
  }

  private ConfigurationView obtainView(String desc, Hashtable viewSetTable) {
    ConfigurationView ret = null;

    Class viewClass = lookupViewClass(desc);

    // desc must be a mapped description: a null class as key makes Hashtable.get throw
    // NullPointerException.
    HashSet  viewSet = (HashSet)viewSetTable.get(viewClass);
    if (viewSet == null) {
      viewSet = new HashSet();
      viewSetTable.put(viewClass, viewSet);
    }

    // With no idle view of this class, a new one is made; otherwise a pooled one is reused.
    if (viewSet.size() == 0) {
      try {
Debug.println("ViewMap.obtainView: creating new view " + viewClass.getName());
	    // Needs a public no-argument constructor; on any caught failure the stack trace is printed
	    // and null is returned.
	    ret = (ConfigurationView)viewClass.newInstance();
      }
      catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      catch (InstantiationException e) {
        e.printStackTrace();
      }
      catch (ClassCastException e) {
        e.printStackTrace();
      }
    }
    else {
Debug.println("ViewMap.obtainView: refurbished view " + viewClass.getName());

      Iterator i = viewSet.iterator();
      // HashSet order is unspecified, so which idle view comes back is arbitrary.
      ret = (ConfigurationView)i.next();

      // Removing it from the pool stops the same instance being handed to two callers before it is
      // released again.
      i.remove();
    }

    return ret;
  }

  /**
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
	  // Loaded through Class.forName, so the class is also initialized here, during ViewMap's own
	  // static setup.
	  return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

package com.meltatra.idar.objectmodel;

/**
 * BeanListenable defines the behavior for objects that support subject "listenablility".
 * Listeners register to listen for generated bean events which communicates about
 * various conditions bean/objects may experience.
 * <p>
 * To listen for such beans, we instead register a BeanListener (rather
 * than a client listener specific to the controlling ConfigurationManager), so that
 * notifications from all sources of model beans that support this 
 * "listen" interface may be used interchangeably.
 */
public interface BeanListenable {
 
  /**
   * @return String the target's identifier
   */
  String getId();
   
  /**
   * @return String the target's descriptor
   */
  String getDescriptor();
   
  /**
   * @return String the target's handle (also called target.name)
   */
  String getHandle();
   
  /**
   * @return IDARReference corresponding to this target - that which
   *  is used to fire back events.
   */
  IDARReference getSelfReference();
   
  /**
   * Add a new BeanListener to be added to the list of listeners
   * that are informed when a target has been retrieved/loaded from
   * the ConfigurationManager, and/or when a target's name has changed.
   */
  void addBeanListener(BeanListener listener);
   
  /**
   * Remove a BeanListener from the list of listeners that are
   * to be informed when a target has been retrieved/loaded
   * by the ConfigurationManager.
   */
  void removeBeanListener(BeanListener bl);
     
} // BeanListenable

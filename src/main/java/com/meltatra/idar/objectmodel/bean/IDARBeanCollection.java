package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListener;
import com.meltatra.idar.objectmodel.BeanListenerAdapter;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.belrovio.management.client.util.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Collects and manages a set of IDARReference and IDARModelBean instances. This
 * class sits on top of the BeanSpace and provides a convenient way for common
 * classes of IDARModelBean's to manage subsets the bean space persistently.
 * This class can be thought of as a view on the bean space of a given subset of
 * bean space based on set criteria ("descriptor" types).
 *
 * @see BeanSpace
 * @see IDARReference
 * @see IDARModelBean
 */
public class IDARBeanCollection implements IModelBean
{
	// collected data.
	private HashSet descriptorSet;

	// support for persistence changes to collected data.
	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	private PropertyChangeSupport persistSupport = new PropertyChangeSupport(this);

	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	private PropertyChangeListener persistListener;

	private PropertyChangeListener propertyListener;

	private BeanListener beanListener;

	// not currently managed as property - force constructor-only assignment.
	private IDARReference configuration = null;

	// this set should contain IDARReference instances that refer to type
	// descriptorType children of configuration.
	private HashSet references = new HashSet();

	// this set should contain IDARModelBean instances that refer to type
	// descriptorType children of configuration.
	private HashSet beans = new HashSet();

	public IDARBeanCollection()
	{
		// This constructor leaves descriptorSet null. getDescriptors, synchronize and toString
		// need setDescriptors or another constructor to run first.
		persistListener = new PropertyChangeListener()
		{

			public void propertyChange(PropertyChangeEvent evt)
			{
				Debug.println(6, "IDARBeanCollection.persistenceListener.propertyChange: evt=" + evt);
				// Element events are re-fired on their own support objects, so a listener
				// registered once on the collection hears every collected bean. The support field
				// carries only membership changes.
				persistSupport.firePropertyChange(evt);
			}
		};

		propertyListener = new PropertyChangeListener()
		{

			public void propertyChange(PropertyChangeEvent evt)
			{
				Debug.println(6, "IDARBeanCollection.propertyListener.propertyChange: evt=" + evt);
				propertySupport.firePropertyChange(evt);
			}
		};

		beanListener = new BeanListenerAdapter()
		{

			public void beanLoaded(BeanEvent evt)
			{
				Debug.println("IDARBeanCollection.beanLoaded: evt=" + evt);
				IDARReference ref = evt.getReference();
				IDARModelBean bean = evt.getBean();
				if (ref != null && bean != null)
				{
					// Once its bean has loaded, a reference moves from references to beans, so
					// size() counts it once. The bean then forwards its persistence and property
					// events through this collection. No "beans" event is fired here.
					removeRefX(ref);
					beans.add(bean);
					bean.addPropertyChangePersistanceListener(persistListener);
					bean.addPropertyChangeListener(propertyListener);
					Debug.println("IDARBeanCollection.beanLoaded: new collection state "
							+ IDARBeanCollection.this.toString());
				}
			}

			public void beanRenamed(BeanEvent evt)
			{
				Debug.println("IDARBeanCollection.beanRenamed: evt=" + evt);
				// With null as the old value, PropertyChangeSupport fires even though membership
				// did not change, so listeners hear of every rename or save.
				support.firePropertyChange("beans", null, evt.getBean());
			}

			public void beanPersisted(BeanEvent evt)
			{
				Debug.println("IDARBeanCollection.beanPersisted: evt=" + evt);
				support.firePropertyChange("beans", null, evt.getBean());
			}
		};
	}

	/**
	 * Construct a bean collection that collects IDARReferences and new
	 * IDARModelBean instances that have the specified parent configuration and
	 * descriptors in their tasks.
	 * 
	 * @param config
	 *            The bean which should be the parent configuration of all
	 *            such instances collected by this object.
	 * @param descriptors
	 *            The type descriptors that this object will collect instances
	 *            for.
	 */
	public IDARBeanCollection(IDARReference config, String[] descriptors)
	{
		this();
		configuration = config;
		setDescriptors(descriptors);
	}

	/**
	 * Construct a bean collection that collects IDARReferences and new
	 * IDARModelBean instances that have the specified parent configuration and
	 * descriptors in their tasks.
	 * 
	 * @param config
	 *            The bean which should be the parent configuration of all
	 *            such instances collected by this object.
	 * 
	 * @param descriptors
	 *            The set of type descriptors that this object will collect
	 *            instances for.
	 */
	public IDARBeanCollection(IDARReference config, final Set descriptors)
	{
		this();
		configuration = config;
		descriptorSet = new HashSet();
		// The set is copied, so later changes to the caller's set do not alter what is collected.
		// A null set throws NullPointerException.
		descriptorSet.addAll(descriptors);
	}

	/**
	 * Returns the parent configuration whose children this collection
	 * collects.
	 * 
	 * @return The parent configuration of this collection.
	 */
	public IDARReference getParentConfiguration()
	{
		return configuration;
	}

	/**
	 * Add a listener to be notified when:
	 * 
	 * <br>
	 * 
	 * A bean or reference is added to the collection.
	 * 
	 * <br>
	 * 
	 * A bean or reference is removed from the collection.
	 * 
	 * @param listener
	 *            The listener to add.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}

	/**
	 * Add a listener to be notified when:
	 * 
	 * <br>
	 * 
	 * A bean or reference is added to the collection.
	 * 
	 * <br>
	 * 
	 * A bean or reference is removed from the collection.
	 * 
	 * @param propertyName
	 *            The name of the property to be listened for.
	 * @param listener
	 *            The listener to add.
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}

	/**
	 * Add a listener to be notified when any bean in this collection fires a
	 * persistence property change.
	 * 
	 * @param listener
	 *            The listener to add.
	 */
	public void addPropertyChangePersistanceListenerToElements(PropertyChangeListener listener)
	{
		persistSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Add a listener to be notified when any bean in this collection fires a
	 * persistence property change.
	 * 
	 * @param listener
	 *            The listener to add.
	 * @param propertyName
	 *            The name of the property to be listened for.
	 */
	public void addPropertyChangePersistanceListenerToElements(String propertyName,
			PropertyChangeListener listener)
	{
		persistSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Add a listener to be notified when any bean in this collection fires a
	 * property change.
	 * 
	 * @param listener
	 *            The listener to add.
	 */
	public void addPropertyChangeListenerToElements(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Add a listener to be notified when any bean in this collection fires a
	 * property change.
	 * 
	 * @param listener
	 *            The listener to add.
	 * @param propertyName
	 *            The name of the property to be listened for.
	 */
	public void addPropertyChangeListenerToElements(String propertyName, PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Remove a listener.
	 * 
	 * @param listener
	 *            The listener to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		support.removePropertyChangeListener(listener);
	}

	/**
	 * Remove a listener.
	 * 
	 * @param propertyName
	 *            The name of the property the listener should no longer be
	 *            listening for.
	 * @param listener
	 *            The listener to remove.
	 */
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		support.removePropertyChangeListener(listener);
	}

	/**
	 * Remove a listener.
	 * 
	 * @param listener
	 *            The listener to remove.
	 */
	public void removePropertyChangePersistanceListenerFromElements(PropertyChangeListener listener)
	{
		persistSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Remove a listener.
	 * 
	 * @param propertyName
	 *            The name of the property the listener should no longer be
	 *            listening for.
	 * @param listener
	 *            The listener to remove.
	 */
	public void removePropertyChangePersistanceListenerFromElements(String propertyName,
			PropertyChangeListener listener)
	{
		persistSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Remove a listener.
	 * 
	 * @param listener
	 *            The listener to remove.
	 */
	public void removePropertyChangeListenerFromElements(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}

	/**
	 * Remove a listener.
	 * 
	 * @param propertyName
	 *            The name of the property the listener should no longer be
	 *            listening for.
	 * @param listener
	 *            The listener to remove.
	 */
	public void removePropertyChangeListenerFromElements(String propertyName,
			PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}

	/**
	 * Sets the proxy tasks that will be used to identify the types of beans
	 * that should be collected by this object.
	 * 
	 * @param descriptors
	 *            The proxy tasks that identify the types of beans to be
	 *            collected.
	 */
	public void setDescriptors(String[] descriptors)
	{
		// Replaces the set rather than merging; duplicate names collapse to one. Items already
		// collected stay until synchronize runs again.
		descriptorSet = new HashSet();
		for (int i = 0; i < descriptors.length; i++)
		{
			descriptorSet.add(descriptors[i]);
		}
	}

	/**
	 * Returns the type descriptor/proxy tasks of beans that this object will
	 * collect.
	 * 
	 * @return the type descriptors/proxy tasks of beans that this object will
	 *         collect.
	 */
	public String[] getDescriptors()
	{
		// The order follows HashSet iteration and is not defined.
		String[] descriptors = new String[descriptorSet.size()];
		descriptorSet.toArray(descriptors);

		return descriptors;
	}

	/**
	 * Returns the type descriptor/proxy tasks of beans that this object will
	 * collect.
	 * 
	 * @return the descriptor set
	 */
	public Set getDescriptorSet()
	{
		// The live set is returned, so changes to it affect the next synchronize.
		return descriptorSet;
	}

	/**
	 * Obtain a count of the instance managed by this object.
	 * 
	 * @return The number of instances in this collection (references +
	 *         loaded).
	 */
	public int size()
	{
		// A reference and its own loaded bean held at once are counted twice; toReferenceVector
		// removes such a reference.
		int size = 0;
		if (null != references)
		{
			size += references.size();
		}
		if (null != beans)
		{
			size += beans.size();
		}

		return size;
	}

	/**
	 * Synchronize a collection with the bean space - that is, obtain the
	 * currently existing list of IDARReference instances from the bean space
	 * that have the appropriate parent and proxy tasks and include them in this
	 * collection.
	 * 
	 * @throws NoSuchBeanException
	 *             When inconsistencies between collection state and
	 *             beanspace/backend state can not be reconciled.
	 * @throws RetrievalException
	 *             When inconsistencies between collection state and
	 *             beanspace/backend state can not be reconciled.
	 */
	public void synchronize() throws NoSuchBeanException, RetrievalException
	{
		Debug.println(6, "IDARBeanCollection.synchronize");
		// Clearing fires a removal event for each item, and then fresh references are collected
		// per descriptor. A RetrievalException partway leaves the collection partly filled.
		clear();
		String[] descriptors = getDescriptors();
		for (int i = 0; i < descriptors.length; i++)
		{
			collectReferences(descriptors[i]);
		}
	}

	/**
	 * Add the specified bean or reference to this collection.
	 * 
	 * @see #synchronize
	 * 
	 * @param data
	 *            The reference or bean instance that should be added to the
	 *            collection.
	 * 
	 * @return A value indicating whether the parameter was succesfully added to
	 *         the collection. False if the parameter is neither a reference nor
	 *         a bean or it was not added.
	 */
	public boolean add(Object data)
	{
		if (data instanceof IDARReference) return addReference((IDARReference) data);
		else if (data instanceof IDARModelBean) return addBean((IDARModelBean) data);
		else return false;
	}

	/**
	 * Collect (i.e., add) the specified bean instance.
	 * 
	 * @see #synchronize
	 * 
	 * @param bean
	 *            The bean to add.
	 * 
	 * @return A value indicating whether the bean was succesfully added to the
	 *         collection.
	 */
	public boolean addBean(IDARModelBean bean)
	{
		Debug.println("IDARBeanCollection.addBean: bean=" + bean);
		// If HashSet.add returns false the bean was already present, so listeners are not attached
		// twice and no event fires.
		if (bean != null && beans.add(bean))
		{
			bean.addPropertyChangePersistanceListener(persistListener);
			bean.addPropertyChangeListener(propertyListener);
			bean.addBeanListener(beanListener);
			support.firePropertyChange("beans", null, bean);
			return true;
		}
		return false;
	}

	/**
	 * Collect (i.e., add) the specified bean reference. If its bean has
	 * already been loaded, the bean is added instead.
	 * 
	 * @see #synchronize
	 * 
	 * @param ref
	 *            The reference to add.
	 * 
	 * @return A value indicating whether the reference was added to the set of
	 *         references.
	 */
	public boolean addReference(IDARReference ref)
	{
		boolean result = false;
		if (ref != null)
		{
			// A bean that has already loaded is stored in beans instead. The result then stays
			// false, because only additions to references are reported.
			if (ref.beanHasBeenLoaded() == true)
			{
				try
				{
					addBean(ref.getBean());
				}
				catch (IDARBeanException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// This listener lets beanLoaded move the reference into beans once its bean loads.
				ref.addBeanListener(beanListener);
				result = references.add(ref);
			}
		}
		return result;
	}

	/**
	 * Remove the specified data from this collection.
	 * 
	 * @param data
	 *            The reference or bean instance that should be removed.
	 * 
	 * @return A value indicating whether the parameter was succesfully removed
	 *         from the collection.
	 */
	public boolean remove(Object data)
	{
		Debug.println(6, "IDARBeanCollection.remove: o=" + data);
		if (data instanceof IDARReference) return removeReference((IDARReference) data);
		else if (data instanceof IDARModelBean) return removeBean((IDARModelBean) data);
		else return false;
	}

	/**
	 * Remove the specified bean from this collection.
	 * 
	 * @param bean
	 *            The bean instance that should be removed.
	 * 
	 * @return A value indicating whether the parameter was succesfully removed
	 *         from the collection.
	 */
	public boolean removeBean(IDARModelBean bean)
	{
		Debug.println("IDARBeanCollection.removeBean: bean=" + bean);
		if (removeBeanX(bean)) /* attempt removal */
		{
			bean.removePropertyChangePersistanceListener(persistListener);
			bean.removePropertyChangeListener(propertyListener);
			bean.removeBeanListener(beanListener);
			support.firePropertyChange("bean", bean, null);
			return true;
		}
		// A bean missing from beans may still be held through its self reference in references;
		// this branch removes that instead. A null bean throws NullPointerException in
		// removeBeanX.
		if (removeRefX(bean.getSelfReference()) == true)
		{
			bean.removePropertyChangePersistanceListener(persistListener);
			bean.removeBeanListener(beanListener);
			support.firePropertyChange("bean", bean, null);
			return true;
		}
		return false;
	}

	/**
	 * Remove the specified bean reference from this collection.
	 * 
	 * @param ref
	 *            The reference that should be removed.
	 * 
	 * @return A value indicating whether the reference was succesfully removed
	 *         from the collection.
	 */
	public boolean removeReference(IDARReference ref)
	{
		if (removeRefX(ref) == true)
		{
			ref.removeBeanListener(beanListener);
			support.firePropertyChange("bean", ref, null);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Remove all references and beans from this collection.
	 */
	public void clear()
	{
		// iterate over copies, since remove modifies the underlying sets
		for (Iterator i = new Vector(beans).iterator(); i.hasNext(); remove(i.next()))
			;
		// Beans are removed before references. Each removal detaches listeners and fires an event.
		for (Iterator i = new Vector(references).iterator(); i.hasNext(); remove(i.next()))
			;
	}

	/**
	 * Converts all references of this collection to beans and returns the
	 * beans.
	 * 
	 * @return the beans
	 */
	public Set getBeans()
	{
		// This only loads each reference; references leave their set through beanLoaded alone. The
		// live beans set is returned, not a copy.
		convertAllReferencesToBeans();
		return beans;
	}

	public IDARModelBean getBean(String id)
	{
		IDARModelBean result = null;
		for (Iterator i = beans.iterator(); i.hasNext();)
		{
			IDARModelBean bean = (IDARModelBean) i.next();
			// Loaded beans are checked first. Failing that, the match comes through getReference,
			// which also accepts old ids, and its bean is loaded on demand. A failed load prints
			// the trace and returns null.
			if (bean.getId().equals(id))
			{
				result = bean;
				break;
			}
		}
		if (result == null)
		{
			IDARReference ref = getReference(id);
			if (ref != null) try
			{
				result = ref.getBean();
			}
			catch (NoSuchBeanException nsb)
			{
				nsb.printStackTrace();
			}
			catch (RetrievalException re)
			{
				re.printStackTrace();
			}
		}
		return result;
	}

	Hashtable refCache = new Hashtable();

	/**
	 * Locates a reference or bean by Id.
	 * 
	 * @param id
	 *            The Id of the bean or reference to be returned.
	 * @return The IDARReference instance corresponding to the specified bean,
	 *         if such a bean is contained in this collection.
	 */
	public IDARReference getReference(String id)
	{
		Debug.println("IDARBeanCollection.getReference: id=" + id);
		IDARReference result = null;
		if (id != null)
		{
			// Search order is the cache, then the current ids of references, then the current ids
			// of loaded beans, then the old ids of references and of beans. A current id therefore
			// always wins over another entry's old id. Every hit is cached under the id asked for.
			result = (IDARReference) refCache.get(id);
			if (result == null)
			{
				// check references
				for (Iterator i = references.iterator(); i.hasNext();)
				{
					IDARReference ref = (IDARReference) i.next();
					if (ref.getId().equals(id))
					{
						result = ref;
						refCache.put(id, result);
						break;
					}
				}
				if (result == null)
				{
					// check beans
					for (Iterator i = beans.iterator(); i.hasNext();)
					{
						IDARModelBean bean = (IDARModelBean) i.next();
						if (bean.getId().equals(id))
						{
							result = bean.getSelfReference();
							refCache.put(id, result);
							break;
						}
					}
					if (result == null)
					{
						// check references oldids
						for (Iterator i = references.iterator(); i.hasNext();)
						{
							IDARReference ref = (IDARReference) i.next();
							String[] oldIds = ref.getOldIds();
							if (oldIds != null)
							{
								for (int j = 0; j < oldIds.length; j++)
								{
									if (id.equals(oldIds[j]))
									{
										result = ref;
										refCache.remove(oldIds[j]);
										refCache.put(id, result);
										break;
									}
								}
								if (result != null) break;
							}
						}
						if (result == null)
						{
							// check beans oldids
							for (Iterator i = beans.iterator(); i.hasNext();)
							{
								IDARModelBean bean = (IDARModelBean) i.next();
								String[] oldIds = bean.getSelfReference().getOldIds();
								if (oldIds != null)
								{
									for (int j = 0; j < oldIds.length; j++)
									{
										if (id.equals(oldIds[j]))
										{
											result = bean.getSelfReference();
											refCache.remove(oldIds[j]);
											refCache.put(id, result);
											break;
										}
									}
									if (result != null) break;
								}
							}
						}
					}
				}
			}
			else if (!result.getId().equals(id))
			{
				// cached reference was renamed; drop it and search again
				refCache.remove(id);
				// The cached entry no longer carries the requested id because its target was
				// renamed, so the stale key is dropped and the lookup runs again. The repeat
				// cannot loop: the cache now misses for this id, so the search path runs instead.
				return getReference(id);
			}
		}
		return result;
	}

	/**
	 * Return the references of this collection, including the self references
	 * of loaded beans, as a Vector sorted by Id.
	 * 
	 * @return the sorted references
	 */
	public Vector toReferenceVector()
	{
		// A new Vector is built on each call, yet the collection still changes: a reference held
		// alongside its own loaded bean is removed from references.
		Vector result = new Vector();

		result.addAll(references);
		for (Iterator i = beans.iterator(); i.hasNext();)
		{
			IDARModelBean bean = (IDARModelBean) i.next();
			if (!result.contains(bean.getSelfReference()))
			{
				result.add(bean.getSelfReference());
			}
			else
			{
				Debug
						.println("IDARBeanCollection.toReferenceVector: ERROR bean "
								+ bean.getSelfReference() + " stored as both bean and reference.  Attempt to remove ref:");
				removeRefX(bean.getSelfReference());
			}
		}
		// Sorted by Id string. The comparator returns 0 for any entry that is not a reference.
		Collections.sort(result, new Comparator()
		{

			public int compare(Object o1, Object o2)
			{
				int result = 0;
				if (o1 instanceof IDARReference && o2 instanceof IDARReference)
				{
					result = ((IDARReference) o1).getId().compareTo(((IDARReference) o2).getId());
				}
				return result;
			}
		});
		return result;
	}

	/**
	 * Return the beans of this collection as a Vector sorted by Id after
	 * converting all stored references to Beans.
	 * 
	 * @return the sorted beans
	 */
	public Vector toBeanVector()
	{
		Vector result = new Vector();

		convertAllReferencesToBeans();
		result.addAll(beans);
		Collections.sort(result, new Comparator()
		{

			public int compare(Object o1, Object o2)
			{
				int result = 0;
				if (o1 instanceof IDARModelBean && o2 instanceof IDARModelBean)
				{
					result = ((IDARModelBean) o1).getId().compareTo(((IDARModelBean) o2).getId());
				}
				return result;
			}
		});
		return result;
	}

	/**
	 * Returns a single-line string format of this object for debugging purposes
	 * that shows the descriptors it represents and all Ids of beans and
	 * references it currently contains.
	 * 
	 * @return String format of the bean collection.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("IDARBeanCollection {");
		buf.append(descriptorSet.toString());
		buf.append("} REFERENCES [");
		for (Iterator i = references.iterator(); i.hasNext();)
		{
			IDARReference ref = (IDARReference) i.next();
			buf.append(ref.getId() + "@" + ref.thisCount + ", ");
		}
		buf.delete(buf.length() - 2, buf.length() - 1);
		buf.append("] LOADED BEANS [");
		for (Iterator i = beans.iterator(); i.hasNext();)
		{
			IDARModelBean ref = (IDARModelBean) i.next();
			buf.append(ref.getId() + ", ");
		}
		buf.delete(buf.length() - 2, buf.length() - 1);
		buf.append("]");

		return buf.toString();
	}

	private void convertAllReferencesToBeans()
	{
		Debug.println("IDARBeanCollection.convertAllReferencesToBeans");
		Vector temp = new Vector();
		// The loop walks a copy, because beanLoaded removes entries from references and loading
		// may run it during the loop.
		temp.addAll(references);
		for (Enumeration en = temp.elements(); en.hasMoreElements();)
		{
			IDARReference ref = (IDARReference) en.nextElement();
			try
			{
				ref.getBean();
			}
			catch (NoSuchBeanException e1)
			{
				e1.printStackTrace();
			}
			catch (RetrievalException e1)
			{
				// A failed load is logged and skipped, and that reference stays in references.
				Debug.println(0, "ERROR: UNABLE TO RETRIEVE BEAN FOR REFERENCE, " + ref.getId()
						+ ":");
				Debug.println(0, "MESSAGE: " + e1.getMessage());
			}
		}
	}

	// retrieve any instances that can be found in bean space of this 'type'
	// descriptor that are children of the parent configuration.
	private void collectReferences(String descriptor)
	throws RetrievalException
	{
		Debug.println("IDARBeanCollection.collectReferences: descriptor=" + descriptor);
		IDARReference parentConfig = getParentConfiguration();
		// Nothing is collected when the descriptor or the parent configuration is null.
		if (descriptor != null && parentConfig != null)
		{
			BeanSpace beanSpace = BeanSpace.getInstance();
			IDARReference[] children = beanSpace.getExistingInstanceReferences(parentConfig, descriptor);
			for (int j = 0; j < children.length; j++)
			{
				addReference(children[j]);
			}
		}
	}

	private boolean removeRefX(IDARReference ref)
	{
		// Matches with ref.equals while walking the set, not by hash lookup. A null ref throws
		// NullPointerException once the set is non-empty.
		for (Iterator i = references.iterator(); i.hasNext();)
		{
			if (ref.equals((IDARReference) i.next()))
			{
				i.remove();
				refCache.values().removeAll(Collections.singleton(ref));
				return true;
			}
		}
		return false;
	}

	private boolean removeBeanX(IDARModelBean bean)
	{
		// Matches with bean.equals while walking the set. A null bean throws NullPointerException
		// once the set is non-empty.
		for (Iterator i = beans.iterator(); i.hasNext();)
		{
			if (bean.equals((IDARModelBean) i.next()))
			{
				i.remove();
				refCache.values().removeAll(Collections.singleton(bean.getSelfReference()));
				return true;
			}
		}
		return false;
	}
}

/*
 * Lists network groups in a table with a name column and a criteria column that summarizes each
 * group's address binding. setModel installs the bean collection and builds a table model on it
 * before it builds the content panel. Criteria strings are cached per bean in criteriaStrings,
 * which the view shares with its table model. An entry is dropped the first time its bean reports
 * an "ids-proxy-con-client" change, and the next getValueAt rebuilds it.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARConfigurationModelBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

public class NetworkGroupObjectView extends PriorityTableObjectView {

	/**
	 * Maps each NetworkGroupBean to its cached criteria string. The table model fills it and the
	 * bean's change listener empties it.
	 */
	Hashtable criteriaStrings = new Hashtable();

	public void setModel(IDARBeanCollection model) {
		Debug.println(7, "NetworkGroupObjectView.setModel: model="+model);
		super.setObjectModel(model);
		// The object model is set before the table model that reads it is built, and the content
		// panel is built last.
		super.setTableModel(new NetworkGroupObjectViewTableModel(this, model));
		initContentPanel();
	}


    static class NetworkGroupObjectViewTableModel extends PriorityObjectViewTableModel  {

		final NetworkGroupObjectView    view;

		NetworkGroupObjectViewTableModel(NetworkGroupObjectView view, IDARBeanCollection model) {
			super(model);
			this.view = view;

			//Gather the column names and data types
			String[] columnNames = new String[] { AbstractObjectViewTableModel.NAME, CRITERIA };

			setColumnNames(columnNames);
		}
    
    
		/**
		 * Returns null when the bean lookup fails, in which case the exception is only printed,
		 * and also for any column other than 0 or 1. Every bean in the collection must be a
		 * NetworkGroupBean for the cast below to succeed.
		 */
		public Object getValueAt(int row, int col) {
			String strData = null;
			IDARConfigurationModelBean bean = null;
		
			try {
				bean = (IDARConfigurationModelBean)super.getBeanAt(row);
			} catch (NoSuchBeanException nsbe) {
				nsbe.printStackTrace();
			} catch (RetrievalException re) {
				re.printStackTrace();
			}
		
			// The instanceof test also rejects a null bean left by a failed lookup.
			if (bean != null && bean instanceof IDARConfigurationModelBean) {
				NetworkGroupBean networkBean =  (NetworkGroupBean) bean;
				switch (col) {
				case 0:    // name
					strData = networkBean.getId();
					break;
				case 1:    // criteria
					strData = getNetworkCriteriaString(networkBean);
					break;
				}
			}

			return strData;
		}

		/**
		 * On a cache miss the string is built, stored, and paired with a one-shot listener. Each
		 * cached entry therefore has one listener, and a new one is added only when the string is
		 * rebuilt.
		 */
		private String getNetworkCriteriaString(final NetworkGroupBean bean) {
			final NetworkGroupBean bean_ = bean;
			String criteriaStr = (String) view.criteriaStrings.get(bean_); 

			if (criteriaStr == null) {
				criteriaStr = createCriteriaString(bean_);
				view.criteriaStrings.put(bean_, criteriaStr);
				// drop the cached string once the client criteria change
				bean_.addPropertyChangePersistanceListener("ids-proxy-con-client", 
						new PropertyChangeListener() 
						{
							public void propertyChange(PropertyChangeEvent e) 
							{
								// The listener removes itself before it drops the entry, so a bean
								// that changes again does not trigger stale removals.
								bean_.removePropertyChangePersistanceListener("ids-proxy-con-client", this);
								view.criteriaStrings.remove(bean_);
							}
						});
			}

			return  criteriaStr;
		}

		
		/**
		 * look in the bean and construct as string which describes what 
		 * is specified in the bean.
		 */
		private String createCriteriaString(NetworkGroupBean bean) 
		{
			// All-IP binding gives ANY, and no-IP binding gives NONE. Otherwise the domain names,
			// IP addresses, bit masks and quad masks are joined with commas in that order. For
			// example, one domain name d and two addresses p and q build "d,p,q,", which is
			// trimmed to "d,p,q".
			StringBuffer buffer = new StringBuffer();

			if (bean.getAllIPBinding())
				buffer.append(ANY);
			else 
			{
				if (!bean.getNoIPBinding())
				{
					// domain names
					Enumeration en = bean.getDomainNames().elements();
					while (en.hasMoreElements()) {
						buffer.append(en.nextElement().toString() + ",");
					}

					// IP Addresses
					en = bean.getIPAddresses().elements();
					while (en.hasMoreElements()) {
						buffer.append(en.nextElement().toString() + ",");
					}

					// Bit Masks
					en = bean.getBitMasks().elements();
					while (en.hasMoreElements()) {
						buffer.append(en.nextElement().toString() + ",");
					}

					// Quad Masks
					en = bean.getQuadMasks().elements();
					while (en.hasMoreElements()) {
						buffer.append(en.nextElement().toString() + ",");
					}

					// idx is -1 when every list is empty. The check leaves an empty string instead
					// of failing.
					int idx = buffer.length() - 1;
					if (idx >= 0 && buffer.charAt(idx) == ',')
						buffer.deleteCharAt(idx);
				} else {
					buffer.append(NONE);
				}
			}

			return buffer.toString();
		}	
	}

    private static final String	ANY = IDARResourceSet.getString("groupNetwork", "ANY");
    private static final String	NONE = IDARResourceSet.getString("groupNetwork", "NONE");
    private static final String	CRITERIA = IDARResourceSet.getString("groupNetwork", "CRITERIA");
}

/*
 * Backs a two-column Swing table of load balance entries, server ID and percentage, held in a
 * Vector whose index is the row number. Rows arrive in bulk through setLoadBalanceData, which
 * keeps only entries whose isValid() is true, or one at a time through addRow and insertRow, which
 * also attach the shared TableModelBeanListener to the entry's server bean. removeRow and
 * removeAllLoadBalanceData detach it again. Methods that change rows or cells call
 * fireTableDataChanged once they succeed. Only the percentage column is editable, and
 * getPercentageTotal sums that column across all rows.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.LoadBalanceData;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.TableModelBeanListener;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LoadBalanceTableModel extends AbstractTableModel {
   protected static final String SERVERS = 
              IDARResourceSet.getString("propertyLoadBalanceTable", "SERVERS");
   protected static final String PERCENTAGE_LOAD =
              IDARResourceSet.getString("propertyLoadBalanceTable", "PERCENTAGE_LOAD");
                                             
  
   protected static final String TOTAL = 
              IDARResourceSet.getString("propertyLoadBalanceTable", "TOTAL");
   /**
    * Nothing here reassigns this, so the percentage header always reads PERCENTAGE_LOAD followed
    * by TOTAL in parentheses.
    */
   private String strTotal = new String(TOTAL);
   private Vector data = new Vector();

   /**
    * One listener is shared by all rows. It is created last in the constructor, so it is still
    * null during the initial setLoadBalanceData.
    */
   private TableModelBeanListener monitor = null;

   /**
    * Used only when the server column is set, where it is handed to LoadBalanceData.setServerId.
    */
   private IDARReference config = null;

   /**
    *  Create a new table model with the specified load balance data.
    *  <pre>
    *   IDARReference : parent configuration of the load balance data
    *   LoadBalanceData[] : array of load balance data
    *  </pre>
    */
   public LoadBalanceTableModel(IDARReference configuration, LoadBalanceData[] data) {
      super();
      setParentConfiguration(configuration);
      setLoadBalanceData(data);
      // The removeAllLoadBalanceData inside the initial load runs on an empty vector, so the null
      // monitor is never used. Entries loaded by setLoadBalanceData go straight into the vector,
      // and listener registration happens only in insertRow.
      monitor = new TableModelBeanListener(this);
   }


   /**
    *  Set the parent configuration.
    *  <pre>
    *   IDARReference : set the parent configuration
    *  </pre>
    */
   public void setParentConfiguration(IDARReference configuration) {
      config = configuration;
   }



   /**
    *  Set the load balance data for this table.
    *  <pre>
    *   LoadBalanceData[] : array of load balance data
    *  </pre> 
    */
   public void setLoadBalanceData(LoadBalanceData[] aData) {
      // Clearing first detaches the monitor from the old rows' servers. A null array then throws
      // NullPointerException at aData.length, after the old rows are already gone.
      removeAllLoadBalanceData();
      for (int index = 0; index < aData.length; ++index) {
         // Invalid entries are dropped, so the row count can be less than the array length: three
         // entries with one invalid give two rows.
         if (aData[index].isValid()) {
            Debug.println(6, "LoadBalanceTableModel.setLoadBalanceData: " +
                             aData[index]); 
            data.addElement(aData[index]);
         } else {
            Debug.println(6, "LoadBalanceTableModel.setLoadBalanceData: invalid data " + 
                             aData[index]);
         }
      }
      fireTableDataChanged();
   }


   /**
    *  Remove all load balance data from this table.
    */
   public void removeAllLoadBalanceData() {
      Enumeration eData = data.elements();
      LoadBalanceData lbData = null;
      BeanListenable server = null;
      while (eData.hasMoreElements()) {
         lbData = (LoadBalanceData)eData.nextElement();
 
         // release bean listener
         server = lbData.getServer();
         if (server != null) {
            server.removeBeanListener(monitor);
         }
      }
      // The vector is cleared only after the enumeration has finished, so the loop walks an
      // unchanged vector.
      data.clear();
      fireTableDataChanged();
   }


   /**
    * Column classes are looked up once and cached in the static fields: column 0 is JLabel, column
    * 1 is Integer, and any other index is Object. The row plays no part.
    */
   public Class getColumnClass(int eRow, int eColumn) {
      Class tempClass =  objectClass == null ?
         (objectClass = classForName("java.lang.Object")): objectClass;
      switch(eColumn) {
         case 0:
            tempClass = jLabelClass == null ?
            (jLabelClass = classForName("javax.swing.JLabel")): jLabelClass;
            break;
         case 1:
            tempClass = integerClass == null ?
            (integerClass = classForName("java.lang.Integer")): integerClass;
            break;
         default:
            break;
      }
      return tempClass;
   }

   /**
    * Delegates with row 0 because the two-argument form ignores the row.
    */
   public Class getColumnClass(int eColumn) {
      return getColumnClass(0, eColumn);
   }


   public Object getValueAt(int row, int column)  {
      Object object = null;
      LoadBalanceData lbData = null;
      
      try {
         // Vector.elementAt throws ArrayIndexOutOfBoundsException for a row below 0 or at or above
         // the size. The catch turns that into a null return, as it does for an unknown column.
         lbData = (LoadBalanceData) data.elementAt(row);
 
         switch (column) {
            case 0:
               object = lbData.getServerId();
               break;
            case 1:
               object = lbData.getPercentage();
               break;
            default:
               break;
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         //invalid row and/or invalid column
      }
      return object;
   }

 
   /**
    * For column 1 only Integer values are stored and anything else is ignored. A null value for
    * column 0 throws NullPointerException at toString, and the catch does not handle it.
    */
   public void setValueAt(Object value, int row, int column) {
      LoadBalanceData lbData = null;
      try 
      {
          lbData = (LoadBalanceData) data.elementAt(row);

          switch (column) {
             case 0:
                 lbData.setServerId(config, value.toString());
                 break;
             case 1:
                 if (value instanceof Integer) {
                     lbData.setPercentage((Integer)value);
                 }
                 break;
             default:
                 break;
          }
          // The event fires even when a non-Integer value was ignored. It is skipped for a bad
          // row, because elementAt throws first.
          fireTableDataChanged();
      } catch (ArrayIndexOutOfBoundsException e) {
          //invalid row and/or invalid column
          e.printStackTrace();
      }
  }


   /**
    *  Add a load balance row to the model.
    */
   public void addRow(LoadBalanceData lbData) {
      // Appending at the current size routes through insertRow, so listener registration stays in
      // one place.
      insertRow(lbData, data.size());
   }


   /**
    *  Insert a load balance row in to the model.
    */
   public void insertRow(LoadBalanceData lbData, int row) {
      // The row must be between 0 and size inclusive. Otherwise insertElementAt throws before any
      // listener is attached.
      data.insertElementAt(lbData, row);
      BeanListenable server = lbData.getServer();
      if (server != null) {
         server.addBeanListener(monitor);
      }
      fireTableDataChanged();
   }


   /**
    *  Remove a load balance row from the model.
    */
   public void removeRow(int row) {
      // The row is fetched first, so a bad index throws before any listener is detached or any
      // element is removed.
      LoadBalanceData lbData = (LoadBalanceData) data.elementAt(row); 
      BeanListenable server = lbData.getServer();
      if (server != null) {
          server.removeBeanListener(monitor);
      }
      data.removeElementAt(row);
      fireTableDataChanged();
   }

 
   public int getRowCount() {
      return data.size();
   }


   public int getColumnCount() {
      return 2;
   }

 
   public String getColumnName(int column) {
      return (column == 0) ?
         SERVERS : (PERCENTAGE_LOAD + " (" + strTotal + ")");
   }

 
   public boolean isCellEditable(int row, int column) {
      // Only column 0 is locked. Every other index, including ones beyond getColumnCount, reports
      // editable.
      return (column == 0) ? false : true;
   }


   /**
    *  Get the total percentage load of all load balance entries.
    *  <pre>
    *   int
    *  </pre>
    */
   public int getPercentageTotal() {
      // Null percentages count as nothing and the sum is not capped: rows of 40, null and 75 give
      // 115.
      int nTotal = 0;
      Enumeration eData = data.elements();
      LoadBalanceData lbData = null;
      Integer value = null;
      while (eData.hasMoreElements()) {
         lbData = (LoadBalanceData)eData.nextElement();
         value = lbData.getPercentage();
         if (value != null) {
            nTotal += value.intValue();
         }
      }
      return nTotal;
   }


   /**
    *  Get the load balance data for this table.
    */
   public LoadBalanceData[] getLoadBalanceData() {
      // The array is sized to the current row count. copyInto copies references, so callers share
      // the same LoadBalanceData objects as the model.
      LoadBalanceData[] aData = new LoadBalanceData[data.size()];
      data.copyInto((Object [])aData);
      return aData;
   }



   /**
    *  Find out if the specified value matches any ServerId field
    *  in the data.
    */
   public boolean contains(String value) {
      boolean found = false;
      // Matching uses case-sensitive equals and stops at the first hit. A null value returns false
      // without scanning.
      if (value != null && data != null) {
         Enumeration eData = data.elements();
         LoadBalanceData lbData = null;
         String serverId;
         while (eData.hasMoreElements()) {
            lbData = (LoadBalanceData)eData.nextElement();
            serverId = lbData.getServerId();
            if (value.equals(serverId)) {
               found = true;
               break;
            }
         }
      }
      return found;
   }


/**
 *      Determine if row contains total load balance row.
 */
   private boolean isTotalRow(int row) {
      return (row == getRowCount() - 1);  
   }

   /**
    * Caches filled lazily by getColumnClass through classForName.
    */
   static Class objectClass = null;
   static Class jLabelClass = null;
   static Class integerClass = null;

   static Class classForName(String name) {
      try{
         return Class.forName(name);
      }
      catch(ClassNotFoundException e) {
         // The checked exception is rethrown as an Error, so getColumnClass need not declare it.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}

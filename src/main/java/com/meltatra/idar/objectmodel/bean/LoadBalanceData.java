package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;

/**
 * Pairs an LDAP server reference with a percentage. The string form is the server id, '#', then
 * the percentage.
 */
public class LoadBalanceData implements Cloneable {

   private static final char DELIMITER='#';

   // parses the id and percentage from a '#'
   // delimited string
   private static String[] parseData (String inputVal) {
      // Example: "srv1#40" gives {"srv1", "40"} and "srv1" gives {"srv1", null}. Only the first
      // '#' splits, so "a#b#c" gives {"a", "b#c"}.
      String[] result = new String[2];
      int tempIndex = inputVal.indexOf(DELIMITER);
      if (tempIndex == -1) {
         // no delimiter found, assume that the input is just a serverId
         result[0] = inputVal;
      } else {
         result[0] = inputVal.substring(0, tempIndex);
         result[1] = inputVal.substring(tempIndex + 1);
      }
      return result;
   }

   BeanListenable server;

   IDARReference config;
   boolean isValid=false;

   /**
    * Use this if you want
    * to create a new LoadBalanceData object, as
    * the serverId is resolved against
    * the BeanReference
    */
   public LoadBalanceData (IDARReference ref) {
      this(ref.getParentConfiguration(), ref.getId());
   }


   /**
    * Use this if you want to create a new LoadBalanceData
    * object -- the ref's parent configuration is used as a
    * configuration base and the passed-in percentage is
    * automatically set.
    */
   public LoadBalanceData (IDARReference ref, Integer percent) {
      this(ref.getParentConfiguration(), ref.getId(), percent);
   }


   /**
    * Use this if you want to create a new LoadBalanceData object
    * -- the baseConfig is used as a configuration base and
    * the server id and percentage are parsed from the
    * passed-in String.
    */
   public LoadBalanceData (IDARReference baseConfig, String setVal) {
      // we pass in the data
      String[] parsedData = LoadBalanceData.parseData(setVal);
      setServerId(baseConfig, parsedData[0]);
      try {
         // A missing or unparsable percentage throws NumberFormatException here and keeps the
         // initial 0.
         setPercentage(new Integer(parsedData[1]));
      } catch (NumberFormatException nfe) {
         // we're ok
      }
   }

   /**
    * Given a String form, a baseConfig, and a percentage, we'll
    * initialize a LoadBalanceData
    */
   public LoadBalanceData (IDARReference baseRef, String id, Integer percent) {
      setServerId (baseRef, id);
      setPercentage(percent);
   }

   public boolean isValid() {return isValid;}

   public String getServerId() {
      String result=null;
      if (server != null) {
         result = server.getId();
      }
      return result;
   }

   /**
    * resolves the server id against the base configuration
    * and sets the resulting server reference
    */
   public void setServerId (IDARReference baseRef, String serverId) {
      // A null baseRef keeps the earlier configuration but is still passed to the lookup.
      if (baseRef != null) {
         this.config = baseRef;
      }
      if (serverId != null) {
         // If the lookup throws, the server is cleared and the data becomes invalid.
         try {
            this.setServer(BeanSpace.getInstance()
                                    .getBeanReference(serverId,
                                                      "ldap-server",
                                                      baseRef));
         } catch (IDARBeanException be) {
            be.printStackTrace();
            setServer(null);
            // move on
         }
      }
   }

   public void setServer (BeanListenable server) {
      // Validity tracks only whether a server reference is present.
      this.isValid=(server != null);
      this.server = server;
   }

   public BeanListenable getServer() {
      return server;
   }


   Integer percentage = new Integer(0);

   public Integer getPercentage() {
      return percentage;
   }

   public void setPercentage(Integer percentage) {
      this.percentage = percentage;
   }


   // convert serverId and percentage to a '#'-delimited String
   public String toString() {
      StringBuffer result = new StringBuffer();
      String serverId = getServerId();
      if (serverId != null) {
         result.append(serverId);
      }
      // A null percentage omits the delimiter. An unresolved server with 40 gives "#40".
      if (percentage != null) {
         result.append (DELIMITER);
         result.append (percentage.toString());
      }
      return result.toString();
   }


  public BeanListenable getBeanListenable() { return getServer();}

  public Object getDataElement(int index) {
      // figure out what type of data it is first
      Object result=null;
      switch (index) {
      case 0:
          result = getServerId();
          break;
      case 1:
              result = getPercentage();
    }
    return result;
   }

   public Object clone() {
      LoadBalanceData result = null;
      try {
         result = (LoadBalanceData)super.clone();
         // Only the percentage is copied into a new Integer; the server and configuration
         // references are shared with the original.
         result.setPercentage(percentage == null ? null : new Integer(percentage.intValue()));
      } catch (CloneNotSupportedException cnse) {
         // shouldn't get here
      }
      return result;
   }
}

package com.meltatra.idar.ui.common;

/**
  * Used by IDAR UI components to retrieve data from the configuration directory.
  *
  */
public interface LDAPComm
{
    /**
      * Sets the LDAPConnection used to retrieve information.<p>
      *
      * The type of the param ld should really be LDAPConnection (since it IS really 
      * an LDAPConnection) but in order to maintain interface-independence, it is
      * typed as Object instead.
      *
      *
      * @param ld The connection used by the IDAR GUI to communicate with the configuration directory.
      */
    void setLDAPConnection( Object ld );
}

/*
 * Checks how NetworkGroupBean sorts ids-proxy-con-client values into separate criteria lists, and
 * how it writes IP address criteria back as parameters.
 */
package com.meltatra.idar.objectmodel.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;

/**
 * An IP address client criterion read and written by NetworkGroupBean
 * (ids-proxy-con-client values).
 */
public class IPAddressDataCriteriaTest {

    @Test
    public void plainAddressValueBecomesAnIPAddressCriterion() {
        NetworkGroupBean bean = new NetworkGroupBean();
        // Of the three values, only the bare address becomes an IPAddressData; the host name goes
        // to the domain names, and the /24 form goes to the bit masks.
        bean.setNetworkCriteria(new String[] { "192.0.2.7", "example.com", "192.0.2.0/24" });
        assertEquals(1, bean.getIPAddresses().size());
        IPAddressData ip = (IPAddressData) bean.getIPAddresses().elementAt(0);
        assertEquals("192.0.2.7", ip.getIP());
        assertEquals(1, bean.getDomainNames().size());
        assertEquals(1, bean.getBitMasks().size());
    }

    @Test
    public void addressCriterionIsPersistedAsTheAddressAlone() {
        NetworkGroupBean bean = new NetworkGroupBean();
        bean.setNetworkCriteria(new String[] { "192.0.2.7", "198.51.100.1" });
        TaskParameters params = new TaskParameters();
        // Each address is written unchanged as one ids-proxy-con-client value, and the Hashtable
        // holds those values as a set.
        bean.persistNetworkCriteria(params);
        assertEquals(Set.of("192.0.2.7", "198.51.100.1"), params.toHashtable().get("ids-proxy-con-client"));
    }

    @Test
    public void addressWithAMaskIsNotAnIPAddressCriterion() {
        NetworkGroupBean bean = new NetworkGroupBean();
        // An address with a dotted mask counts as a quad mask, not as an address.
        bean.setNetworkCriteria(new String[] { "192.0.2.0/255.255.255.0" });
        assertTrue(bean.getIPAddresses().isEmpty());
        assertEquals(1, bean.getQuadMasks().size());
    }
}

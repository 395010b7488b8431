/*
 * Builds the configuration page from a page model over the given console info and resource, then
 * selects the second tree row and sets the localized title.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.ResourcePage;
import com.belrovio.management.client.console.ConsoleInfo;

public class ConfigurationPage extends ResourcePage
{
    private static final String CONFIG_TITLE = IDARResourceSet.getString("config","IDAR_CONFIGURATION");

    public ConfigurationPage(ConsoleInfo info, ConfigurationResource resource)
    {
      super(new PageResourceModel(info, resource));

      // Select the second tree row
      selectTreeRow(1);
      setPageTitle(CONFIG_TITLE);
    } 
}

// Stand-in for the console host (not part of this project): a framework window: banner, one tab per page, File / Object /
// Help menus fed by the pages' IMenuInfo providers, and a status bar.
package com.belrovio.management.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.belrovio.management.client.util.Help;
import com.belrovio.management.client.util.UtilConsoleGlobals;

/**
 * Builds a Swing window from an IFrameworkInitializer: the title, an optional icon, a banner, one
 * tab per page in initializer order, a status bar holding a hidden progress bar and a text label,
 * and File, Object and Help menus. File and Object are rebuilt each time they open, from the
 * selected tab. When that tab is a ResourcePage, they get the IMenuInfo items for the category
 * from its model and then from its selected node, plus Open under Object when a node is selected;
 * File always ends with Close. A chosen item goes to its own ActionListener if it has one,
 * otherwise to the provider's actionMenuSelected. Status changes and added status items run on the
 * event dispatch thread, and a status item whose id was already added is ignored. Closing the
 * window only disposes it, and Help Contents passes an empty help directory.
 */
public class Framework extends JFrame implements IFramework
{
    private IFrameworkInitializer _initializer;
    private JTabbedPane _tabs = new JTabbedPane();
    private JPanel _statusBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
    private JProgressBar _progress = new JProgressBar();
    private JLabel _statusText = new JLabel(" ");
    private Hashtable _statusItems = new Hashtable();
    private URL _helpAdminURL;

    public Framework(IFrameworkInitializer initializer)
    {
        _initializer = initializer;
        setTitle(initializer.getFrameTitle());
        if (initializer.getMinimizedImage() != null)
            setIconImage(initializer.getMinimizedImage());

        JLabel banner = new JLabel(initializer.getBannerText());
        if (initializer.getBannerImage() != null)
            banner.setIcon(new ImageIcon(initializer.getBannerImage()));
        banner.setFont(banner.getFont().deriveFont(Font.BOLD, 14f));
        banner.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));

        for (int i = 0; i < initializer.getPageCount(); i++)
        {
            IPage page = initializer.getPage(i);
            _tabs.addTab(page.getPageTitle(), (Component) page);
        }

        _progress.setVisible(false);
        _statusBar.add(_progress);
        _statusBar.add(_statusText);
        _statusBar.setBorder(BorderFactory.createEtchedBorder());

        JPanel content = new JPanel(new BorderLayout());
        content.add(banner, BorderLayout.NORTH);
        content.add(_tabs, BorderLayout.CENTER);
        content.add(_statusBar, BorderLayout.SOUTH);
        setContentPane(content);

        JMenuBar bar = new JMenuBar();
        bar.add(createMenu("File", "FILE"));
        bar.add(createMenu("Object", "OBJECT"));
        JMenu help = new JMenu("Help");
        help.add(menuItem("Contents", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                Help.showContextHelp(getHelpDirectory(), "index", _helpAdminURL);
            }
        }));
        help.add(menuItem("About", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                _initializer.aboutInvoked(Framework.this);
            }
        }));
        bar.add(help);
        setJMenuBar(bar);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                closeFramework();
            }

            public void windowActivated(WindowEvent e)
            {
                UtilConsoleGlobals.setActivatedFrame(Framework.this);
            }
        });
        setSize(900, 650);
        setLocationByPlatform(true);
    }

    public JFrame getJFrame()
    {
        return this;
    }

    /** Help topics of this framework live in this directory of the admin server's help. */
    public String getHelpDirectory()
    {
        return "";
    }

    public void setHelpAdminURL(URL url)
    {
        _helpAdminURL = url;
    }

    /** Window closing and File > Close. */
    protected void closeFramework()
    {
        dispose();
    }

    /** Adds an item to the status bar once per id ("LF": after the items already there). */
    public void addStatusItem(final IStatusItem item, String position)
    {
        ResourceModel.onEDT(new Runnable() {
            public void run()
            {
                if (_statusItems.containsKey(item.getID()))
                    return;
                _statusItems.put(item.getID(), item);
                _statusBar.add(item.getComponent());
                _statusBar.revalidate();
                _statusBar.repaint();
            }
        });
    }

    /** Any thread: "StatusItemProgress" Integer -1 starts the busy indicator, 0 stops it; "StatusItemText" a String. */
    public void changeStatusItemState(final String id, final Object state)
    {
        ResourceModel.onEDT(new Runnable() {
            public void run()
            {
                if ("StatusItemProgress".equals(id))
                {
                    boolean busy = (state instanceof Integer) && ((Integer) state).intValue() != 0;
                    _progress.setIndeterminate(busy);
                    _progress.setVisible(busy);
                    _statusBar.revalidate();
                }
                else if ("StatusItemText".equals(id))
                {
                    _statusText.setText(state == null ? " " : state.toString());
                }
            }
        });
    }

    private JMenu createMenu(String label, final String category)
    {
        final JMenu menu = new JMenu(label);
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e)
            {
                fillMenu(menu, category);
            }

            public void menuDeselected(MenuEvent e)
            {
            }

            public void menuCanceled(MenuEvent e)
            {
            }
        });
        return menu;
    }

    /** Rebuilt each time the menu opens, from the current page's model and selected node. */
    private void fillMenu(JMenu menu, String category)
    {
        menu.removeAll();
        final IPage page = (IPage) _tabs.getSelectedComponent();
        if (page instanceof ResourcePage)
        {
            final ResourcePage resourcePage = (ResourcePage) page;
            final ResourceObject node = resourcePage.getSelectedNode();
            if ("OBJECT".equals(category) && node != null)
                menu.add(menuItem("Open", new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        resourcePage.openNode(node);
                    }
                }));
            addItems(menu, resourcePage.getModel(), page, category);
            addItems(menu, node, page, category);
        }
        if ("FILE".equals(category))
        {
            if (menu.getMenuComponentCount() > 0)
                menu.addSeparator();
            menu.add(menuItem("Close", new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    closeFramework();
                }
            }));
        }
    }

    private void addItems(JMenu menu, Object provider, IPage page, String category)
    {
        if (!(provider instanceof IMenuInfo))
            return;
        IMenuInfo info = (IMenuInfo) provider;
        String[] ids = info.getMenuCategoryIDs();
        for (int i = 0; ids != null && i < ids.length; i++)
        {
            if (ids[i].equals(category))
            {
                IMenuItem[] items = info.getMenuItems(category);
                for (int j = 0; items != null && j < items.length; j++)
                    menu.add(createMenuItem(info, page, items[j]));
            }
        }
    }

    private JComponent createMenuItem(final IMenuInfo info, final IPage page, final IMenuItem item)
    {
        if (item instanceof MenuItemCategory)
        {
            JMenu sub = new JMenu(((MenuItemCategory) item).getLabel());
            IMenuItem[] items = ((MenuItemCategory) item).getItems();
            for (int i = 0; i < items.length; i++)
                sub.add(createMenuItem(info, page, items[i]));
            return sub;
        }
        if (!(item instanceof MenuItemText))
            return new JPopupMenu.Separator();
        final MenuItemText text = (MenuItemText) item;
        JMenuItem menuItem = menuItem(text.getLabel(), new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (text.getActionListener() != null)
                    text.getActionListener().actionPerformed(
                        new ActionEvent(text, ActionEvent.ACTION_PERFORMED, text.getID()));
                else
                    info.actionMenuSelected(page, text);
            }
        });
        menuItem.setToolTipText(text.getDescription());
        return menuItem;
    }

    private static JMenuItem menuItem(String label, ActionListener listener)
    {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(listener);
        return item;
    }
}

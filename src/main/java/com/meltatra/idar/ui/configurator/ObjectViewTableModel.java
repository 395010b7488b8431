package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;

import javax.swing.table.TableModel;

/**
 *  ObjectViewTableModel adapts collection behavior with the
 *  underlying collection of beans.
 */

public interface ObjectViewTableModel extends TableModel {

    /**
     *  Returns the bean at the specified row.
     */
    public IDARModelBean getBeanAt(int row) throws RetrievalException, NoSuchBeanException;

    /**
     *  Returns the reference at the specified row
     */
    public IDARReference getBeanReferenceAt(int row);

    /**
     *  Returns the listenable at the specified row
     */
    public BeanListenable getBeanListenableAt(int row);
}

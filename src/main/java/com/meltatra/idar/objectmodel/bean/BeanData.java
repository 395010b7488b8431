package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.BeanListenable;

/**
 * Lets a data object be read both as a listenable and as elements by position.
 */
public interface BeanData {

    /**
     * Access to the listenable for a bean data instance
     * (the data could represent, for example, the bean itself or the 
     *  association of beans)
     * @return
     * Returns BeanListenable providing access to the listenable from the
     * data object.
     */
    public abstract BeanListenable getBeanListenable();

    /**
     * Returns the element at the given zero-based column position.
     */
    public abstract Object getDataElement(int columnPosition);


}

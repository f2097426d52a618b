/*
 * Cached entity with two fields of its own, creationDate and name, which ExamaobjectmodelDao
 * stores in CREATION_DATE and NAME after the shared columns.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * Entity mapped to table "EXAMAOBJECTMODEL".
 */
public class Examaobjectmodel extends CachedEntity {
    private java.util.Date creationDate;
    private String name;

    public java.util.Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

/*
 * Cached entity that adds an email string and a password string, each with a plain getter and
 * setter and no checks.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

/**
 * Entity mapped to table "USER".
 */
public class User extends CachedEntity {
    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}

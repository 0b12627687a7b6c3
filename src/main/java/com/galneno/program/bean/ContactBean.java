/*
 * Immutable value set once in the constructor; ContactListAdapter reads the sort key to group rows
 * under index letters, so an empty or null key lands under "#".
 */
package com.galneno.program.bean;

/**
 * One phone row of the contacts provider: display name, number and sort key.
 */
public class ContactBean {
    private String name;
    private String number;
    private String sortKey;

    public ContactBean(String name, String number, String sortKey) {
        this.name = name;
        this.number = number;
        this.sortKey = sortKey;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getSortKey() {
        return sortKey;
    }
}

/*
 * A named role with one permission flag per AllowedAction and optional lists of fields for
 * reading, creating and updating. getPermissionForAction maps an action to its flag.
 * AuthManager.isAuthorized looks up the two default names defined here in an object's role map.
 */
package com.branenia.sdk.acl;

import java.util.Collections;
import java.util.List;

public class Role {
    public static final String UNAUTHENTICATED_DEFAULT = "Unauthenticated Default";
    public static final String AUTHENTICATED_WITHOUT_ROLE_DEFAULT = "Authenticated Without Role Default";
    private String name;
    /**
     * Flags start false, but the two fuller constructors overwrite them with whatever is passed,
     * so null flags make the getters return null.
     */
    private Boolean canRead = false, canCreate = false, canUpdate = false, canDelete = false;
    private List<String> readableFields;
    private List<String> writableOnCreateFields;
    private List<String> writableOnUpdateFields;

    public Role(String name, Boolean canRead, Boolean canCreate,
                Boolean canUpdate, Boolean canDelete, List<String> readableFields,
                List<String> writableOnCreateFields,
                List<String> writableOnUpdateFields) {
        super();
        this.name = name;
        this.canRead = canRead;
        this.canCreate = canCreate;
        this.canUpdate = canUpdate;
        this.canDelete = canDelete;
        // Stored as unmodifiable views, so callers cannot change them through the getters, though
        // later changes to the passed list still show. A null argument leaves the field null.
        if (readableFields != null)
            this.readableFields = Collections.unmodifiableList(readableFields);
        if (writableOnCreateFields != null)
            this.writableOnCreateFields = Collections
                    .unmodifiableList(writableOnCreateFields);
        if (writableOnUpdateFields != null)
            this.writableOnUpdateFields = Collections
                    .unmodifiableList(writableOnUpdateFields);
    }

    /**
     * Leaves all three field lists null.
     */
    public Role(String name, Boolean canRead, Boolean canCreate,
                Boolean canUpdate, Boolean canDelete) {
        super();
        this.name = name;
        this.canRead = canRead;
        this.canCreate = canCreate;
        this.canUpdate = canUpdate;
        this.canDelete = canDelete;
    }

    /**
     * Grants nothing; every action maps to false.
     */
    public Role(String name) {
        super();
        this.name = name;
        this.canRead = false;
        this.canCreate = false;
        this.canUpdate = false;
        this.canDelete = false;
    }

    public String getName() {
        return name;
    }

    public Boolean getCanRead() {
        return canRead;
    }

    public Boolean getCanCreate() {
        return canCreate;
    }

    public Boolean getCanUpdate() {
        return canUpdate;
    }

    public Boolean getCanDelete() {
        return canDelete;
    }

    public List<String> getReadableFields() {
        return readableFields;
    }

    public List<String> getWritableOnCreateFields() {
        return writableOnCreateFields;
    }

    public List<String> getWritableOnUpdateFields() {
        return writableOnUpdateFields;
    }

    /**
     * Maps each action to its flag; for example, UPDATE on a Role built with canUpdate true gives
     * true. The default branch matches none of the current constants.
     */
    public Boolean getPermissionForAction(AllowedAction action) {
        switch (action) {
            case CREATE:
                return getCanCreate();
            case UPDATE:
                return getCanUpdate();
            case READ:
                return getCanRead();
            case DELETE:
                return getCanDelete();
            default:
                return false;
        }
    }
}

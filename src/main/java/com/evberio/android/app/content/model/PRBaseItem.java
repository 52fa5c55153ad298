package com.evberio.android.app.content.model;

/**
 * The base of the older models (PRUser,
 * PRMediaFolder, PRUserLocation, PRStoredSearch), an item identified by its id. Subclasses pass the
 * id to the constructor, read it through getId(), and EvbeRioHelper asks isValid() before storing a
 * user.
 */
public abstract class PRBaseItem implements PRObject {

    private final String id;

    public PRBaseItem(String id) throws IllegalArgumentException {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * An item is valid when it has a non-empty id.
     */
    public boolean isValid() {
        return id != null && id.length() > 0;
    }
}

/*
 * Holds one serialised object as a node in a tree: its runtime class, the database id it gets once
 * stored, its name/value properties and nested child nodes. Serialisers build these trees, and the
 * store writes them and reads them back row by row.
 */
package com.ralsanex.proference.persistence;

import java.util.LinkedList;
import java.util.List;

public final class ObjectNode {
    /**
     * Both lists are created on the first add, so a node without properties or children keeps them
     * null, and the getters then return null.
     */
    private List<NameValue> properties;
    private List<ObjectNode> children;
    private int id;
    private Class objectClass;

    public ObjectNode(final Class objectClass) {
        if (objectClass == null) {
            throw new IllegalArgumentException();
        }
        this.objectClass = objectClass;
    }

    public final void addProperty(final NameValue property) {
        if (property == null) {
            throw new IllegalArgumentException();
        }
        if (properties == null) {
            properties = new LinkedList<NameValue>();
        }
        properties.add(property);
    }

    public final void addChild(final ObjectNode object) {
        if (object == null) {
            throw new IllegalArgumentException();
        }

        if (children == null) {
            children = new LinkedList<ObjectNode>();
        }
        children.add(object);
    }

    public final boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    public final boolean hasProperties() {
        return properties != null && properties.size() > 0;
    }

    public final int getId() {
        return id;
    }

    /**
     * Only positive ids are accepted, so a node cannot be set back to 0, the value it has before
     * being stored.
     */
    public final void setId(final int id) {
        if (id <= 0) {
            throw new IllegalArgumentException();
        }
        this.id = id;
    }

    public final Class getObjectClass() {
        return objectClass;
    }

    public final List<NameValue> getProperties() {
        return properties;
    }

    public final List<ObjectNode> getChildren() {
        return children;
    }


}

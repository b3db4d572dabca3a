package net.ixbetra.swingext.core.treetable;

import java.util.HashMap;

import javax.swing.tree.DefaultTreeModel;

/**
 * Exposes getter-backed columns for a tree whose rows are user objects. Columns are keyed by
 * identifier, and one identifier can hold getters for several node classes.
 */
public class DefaultTreeTableModel extends DefaultTreeModel {

    private final HashMap<Object, TreeTableColumn> _columnMapping;

    public DefaultTreeTableModel() {
        // The root is null, so the tree shows nothing until a root is set.
        super(null);

        _columnMapping = new HashMap<Object, TreeTableColumn>(16);
    }

    public int getColumnCount() {
        return _columnMapping.size();
    }

    /**
     * The column is stored before its getter is looked up, so a NoSuchMethodException still leaves
     * an empty column behind.
     */
    public void registerProperty(Object identifier, Class type, String methodName) throws NoSuchMethodException {
        TreeTableColumn column = _columnMapping.get(identifier);
        if (column == null) {
            column = new TreeTableColumn(identifier);
            _columnMapping.put(identifier, column);
        }

        column.registerProperty(type, methodName);
    }

    /**
     * Order follows the HashMap, not registration order, and each call returns a new array.
     */
    public Object[] getColumnIdentifiers() {
        return _columnMapping.keySet().toArray();
    }

    public Object getValue(Object columnIdentifier, Object node) {
        TreeTableColumn column = _columnMapping.get(columnIdentifier);

        if (column == null) {
            return null;
        }

        return column.getValue(node);
    }

    public Object getColumnName(Object columnIdentifier) {
        return columnIdentifier;
    }

    public boolean isCellEditable(Object columnIdentifier, Object node) {
        TreeTableColumn column = _columnMapping.get(columnIdentifier);

        if (column == null) {
            return false;
        }

        return column.isCellEditable(node);
    }

}

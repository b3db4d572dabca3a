package net.ixbetra.swingext.core.treetable;

/**
 * Marker interface; it declares no members.
 */
public interface ITreeTableModel {
}

/*
 * Records one child insertion or removal under a parent and undoes it through a Swing tree model,
 * which also notifies the model's listeners.
 */
package com.ur.reversible;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A child inserted into or removed from a parent. Undo reverses it through the tree model.
 */
public class TreeNodeInsertRemove<T extends DefaultMutableTreeNode> implements Reversible<T> {
    private final DefaultTreeModel treeModel;
    private final T parent;
    private final T child;
    private final int index;
    private final boolean insertion;

    public TreeNodeInsertRemove(DefaultTreeModel treeModel, T parent, T child, int index, boolean insertion) {
        this.treeModel = treeModel;
        this.parent = parent;
        this.child = child;
        this.index = index;
        this.insertion = insertion;
    }

    @Override
    public T getTarget() {
        // The parent, not the child, counts as the changed object.
        return parent;
    }

    @Override
    public void undo() {
        if (insertion) {
            // Only the child is needed, because the model removes it from whatever parent it
            // currently has.
            treeModel.removeNodeFromParent(child);
        } else {
            // Reinserts at the recorded index, so the parent must have at least that many children
            // again, or the insert throws.
            treeModel.insertNodeInto(child, parent, index);
        }
    }

    @Override
    public String toString() {
        return (insertion ? "Insert " : "Remove ") + child + " at " + index + " of " + parent;
    }
}

package app.ui;

import java.util.HashSet;

/**
 * Node that holds a set of child nodes and an active state.
 **/
public class TreeNode {
    /**
     * Children are kept in a HashSet, so they have no order and adding the same node twice keeps
     * one copy.
     */
    HashSet<TreeNode> children;
    int state;

    public TreeNode() {
        children = new HashSet<>(2);
        state = 0;
    }

    // Adds a child to this TreeNode
    public void addChild(TreeNode child) {
        children.add(child);
    }

    public void clearChildren() {
        // Clearing the children also resets this node to inactive.
        state = 0;
        children.clear();
    }

    /**
     * Marks this node and all its descendants inactive.
     */
    public void deactivate() {
        state = 0;
        for(TreeNode o : children) {
            // Deactivation recurses through every descendant, so a cycle among the nodes would
            // never end.
            o.deactivate();
        }
    }

    /**
     * Marks this node active and notifies its direct children.
     */
    public void activate() {
        state = 1;
        // Only the direct children get the hook. Their own state is not changed and deeper nodes
        // are not visited.
        for(TreeNode o : children) {
            o.onActivate();
        }
    }

    /**
     * @return true if this node is active
     */
    public boolean isActive() {
        return state == 1;
    }

    public void onActivate() {       // subclasses may override this hook

    }
}

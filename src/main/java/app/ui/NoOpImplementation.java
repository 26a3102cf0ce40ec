package app.ui;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import java.util.Collections;
import java.util.Set;

/**
 * Empty RequestManagerTreeNode that adds no behaviour of its own.
 */
final class NoOpImplementation implements RequestManagerTreeNode {

    @Override
    public Set<RequestManager> getDescendants() {
        return Collections.emptySet();
    }
}

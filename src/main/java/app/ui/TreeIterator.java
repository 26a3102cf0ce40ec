/*
 * Walks a RequestParams tree depth-first in pre-order, returning each node before its children.
 * Calling next after hasNext returns false fails on the empty stack.
 */
package app.ui;

import java.util.Iterator;
import java.util.Stack;

public class TreeIterator<T> implements Iterator {
  RequestParams<T> root;
  Stack<RequestParams<T>> pending;

  @Override public Object next() {
    return visitNext();
  }

  public TreeIterator(RequestParams<T> root) {
    this.root = root;
    this.pending = new Stack<RequestParams<T>>();
    this.pending.push(root);
  }

  @Override public boolean hasNext() {
    return pending.size() > 0;
  }

  public RequestParams<T> visitNext() {
    RequestParams<T> result = pending.pop();
    // Pushing the children in reverse leaves the first child on top, so siblings come out left to
    // right.
    for (int i = result.children.size() - 1; i >= 0; i--) {
      pending.push(result.children.get(i));
    }
    return result;
  }
}

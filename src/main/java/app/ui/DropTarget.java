/*
 * Contract for a view that takes part in drag and drop. The four drag callbacks and acceptDrop
 * each receive the drag source, the pointer x and y, the touch offsets, the DragView and its
 * payload. The geometry methods let the caller hit-test the target on screen.
 */
package app.ui;

import android.graphics.Rect;

import com.alnoto.selfcare.safaricom.util.dragDrop.DragView;

public interface DropTarget {

  void onDrop(ToggleCallback dragSource, int x, int y, int xOffset, int yOffset,
      DragView dragView, Object dragInfo);

  void onDragEnter(ToggleCallback dragSource, int x, int y, int xOffset, int yOffset,
      DragView dragView, Object dragInfo);

  void onDragOver(ToggleCallback dragSource, int x, int y, int xOffset, int yOffset,
      DragView dragView, Object dragInfo);

  void onDragExit(ToggleCallback dragSource, int x, int y, int xOffset, int yOffset,
      DragView dragView, Object dragInfo);

  boolean acceptDrop(ToggleCallback dragSource, int x, int y, int xOffset, int yOffset,
      DragView dragView, Object dragInfo);

  void getHitRect(Rect outRect);

  void getLocationOnScreen(int loc[]);

  int getLeft();

  int getTop();
}

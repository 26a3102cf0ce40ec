/*
 * Keeps the drag state shared by every subclass (a position, a velocity and an active pointer id)
 * behind plain setters and getters. It leaves the snap positions and every AnimationSpec
 * computation to subclasses.
 */
package app.ui;

import android.view.View;

public abstract class DragHelper {
    protected int posX;
    protected int posY;
    private float velocity;

    protected int activePointer;

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    protected float getVelocity(){
      return velocity;
    }

    public void setVelocity(float velocity){
        this.velocity = velocity;
    }

    public void setActivePointer(int active) {
        activePointer = active;
    }

    public int getActivePointer(){
        return activePointer;
    }

    public abstract int[] getSnapPositions();

    /**
     * This method, canDragTo and the two compute methods have no access modifier, so they are
     * package-private and only a subclass inside app.ui can implement them.
     */
    abstract AnimationSpec findChildAt(View parent, int y);

    abstract boolean canDragTo(View parent, int type, int newX, int newY, int a, int b);

    public abstract AnimationSpec getPendingState(int currentState);

    abstract AnimationSpec computeSettleState(View parent, int dx, int dt, int state, int startX, int endX);

    abstract AnimationSpec computeFlingState(View view, int id, int currentLeft, int speed, int currentTop, int secondX);
}

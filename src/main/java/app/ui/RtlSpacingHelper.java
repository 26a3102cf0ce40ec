/*
 * Tracks a left and right spacing pair that can be set in absolute terms or relative to layout
 * direction, and resolves it again when the direction changes. Absolute values become defaults.
 * Relative values are kept separately, so a direction flip can remap start and end onto left and
 * right. Integer.MIN_VALUE marks a side as not given.
 */
package app.ui;

public class RtlSpacingHelper {
    private int mLeft = 0;
    private int mRight = 0;
    /**
     * The last relative start and end as given, where MIN_VALUE means that side was left unset.
     */
    private int mExplicitLeft = Integer.MIN_VALUE;
    private int mExplicitRight = Integer.MIN_VALUE;
    /**
     * Absolute values, used for any side that no relative value covers.
     */
    private int mDefaultLeft = 0;
    private int mDefaultRight = 0;
    private boolean mIsRtl = false;
    private boolean mHasRelative = false;

    public RtlSpacingHelper() {
    }

    public int getLeft() {
        return this.mLeft;
    }

    public int getRight() {
        return this.mRight;
    }

    public int getStart() {
        return this.mIsRtl ? this.mRight : this.mLeft;
    }

    public int getEnd() {
        return this.mIsRtl ? this.mLeft : this.mRight;
    }

    /**
     * In RTL, start maps to the right and end to the left. Example in LTR: after setAbsolute(4,
     * 8), calling setRelative(10, MIN_VALUE) gives left 10 and right 8.
     */
    public void setRelative(int start, int end) {
        this.mExplicitLeft = start;
        this.mExplicitRight = end;
        this.mHasRelative = true;
        if (this.mIsRtl) {
            if (end != -2147483648) {
                this.mLeft = end;
            }

            if (start != -2147483648) {
                this.mRight = start;
            }
        } else {
            if (start != -2147483648) {
                this.mLeft = start;
            }

            if (end != -2147483648) {
                this.mRight = end;
            }
        }

    }

    public void setAbsolute(int left, int right) {
        this.mHasRelative = false;
        if (left != -2147483648) {
            this.mLeft = left;
            this.mDefaultLeft = left;
        }

        if (right != -2147483648) {
            this.mRight = right;
            this.mDefaultRight = right;
        }

    }

    /**
     * Does nothing unless the direction actually changes. Continuing the example, switching to RTL
     * sets left to the default 4, since end was unset, and right to 10, so getStart still returns
     * 10.
     */
    public void setDirection(boolean isRtl) {
        if (isRtl != this.mIsRtl) {
            this.mIsRtl = isRtl;
            if (this.mHasRelative) {
                if (isRtl) {
                    this.mLeft = this.mExplicitRight != -2147483648 ? this.mExplicitRight : this.mDefaultLeft;
                    this.mRight = this.mExplicitLeft != -2147483648 ? this.mExplicitLeft : this.mDefaultRight;
                } else {
                    this.mLeft = this.mExplicitLeft != -2147483648 ? this.mExplicitLeft : this.mDefaultLeft;
                    this.mRight = this.mExplicitRight != -2147483648 ? this.mExplicitRight : this.mDefaultRight;
                }
            } else {
                this.mLeft = this.mDefaultLeft;
                this.mRight = this.mDefaultRight;
            }

        }
    }
}

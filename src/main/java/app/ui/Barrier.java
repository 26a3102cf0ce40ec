/*
 * Barrier groups a set of widgets and places one of its own edges, chosen by barrierType, against
 * the matching edge of each member. There are two paths. In the first, resolve makes the barrier's
 * edge a dependent of each member's resolution anchor and records those anchors, and resolveOnce
 * later folds their offsets into one value once every recorded anchor has state 1. In the second,
 * addToSolver emits one inequality per member into a LinearSystem. allowsGoneWidgets, together
 * with each widget's allowedInBarrier, decides which members take part in both paths, and reset
 * empties the recorded list.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Virtual barrier that wraps around a set of widgets.
 */
public class Barrier extends ConstraintGroup {

    /**
     * Side index: 0 left, 1 top, 2 right, 3 bottom, matching the anchors order set in addToSolver.
     * Any other value makes resolve and resolveOnce return at once, and makes addToSolver stop
     * right after creating variables.
     */
    private int barrierType = 0;
    /**
     * Filled by resolve and read by resolveOnce, so resolveOnce finds nothing to fold unless
     * resolve ran on the current state.
     */
    private ArrayList<ResolutionAnchor> resolvedAnchors = new ArrayList<>(4);

    /**
     * When false, members whose allowedInBarrier returns false are skipped in resolve and
     * addToSolver alike.
     */
    private boolean allowsGoneWidgets = true;

    /**
     * Set the barrier type.
     *
     * @param barrierType the side of the barrier, 0 to 3
     */
    public void setBarrierType(int barrierType) {
        // No range check here; out-of-range values fall into the default branches of the methods
        // that read it.
        this.barrierType = barrierType;
    }

    /**
     * Sets whether all widgets are included, not only those allowed in barriers (default: true).
     */
    public void setAllowsGoneWidgets(boolean allowed) {
        allowsGoneWidgets = allowed;
    }

    /**
     * Resets the barrier and clears the collected resolution anchors.
     */
    @Override
    public void reset() {
        super.reset();
        // Clearing keeps resolveOnce from folding anchors collected before the reset.
        resolvedAnchors.clear();
    }

    @Override
    public void resolve(int pass) {
        // The pass argument is not used; a barrier with no container records nothing.
        if (container == null) {
            return;
        }
        // Resolution runs only when the container reports optimization flag 2. Otherwise the
        // recorded list is left as it was.
        if (!((ConstraintContainer) container).hasOptimization(2)) {
            return;
        }
        ResolutionAnchor constraintAnchor = null;
        switch (barrierType) {
            case 0: {
                constraintAnchor = leftAnchor.getResolutionAnchor();
            }
            break;
            case 1: {
                constraintAnchor = topAnchor.getResolutionAnchor();
            }
            break;
            case 2: {
                constraintAnchor = rightAnchor.getResolutionAnchor();
            }
            break;
            case 3: {
                constraintAnchor = bottomAnchor.getResolutionAnchor();
            }
            break;
            default:
                return;
        }
        // The two edges opposite the barrier side are resolved to a null target at offset 0: right
        // and bottom for sides 0 and 1, left and top for sides 2 and 3.
        constraintAnchor.setType(5);
        if (barrierType == 0 || barrierType == 1) {
            rightAnchor.getResolutionAnchor().resolveTo(null, 0);
            bottomAnchor.getResolutionAnchor().resolveTo(null, 0);
        } else {
            leftAnchor.getResolutionAnchor().resolveTo(null, 0);
            topAnchor.getResolutionAnchor().resolveTo(null, 0);
        }
        // Rebuilt on every call, so repeated passes do not stack duplicate anchors.
        resolvedAnchors.clear();
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (!allowsGoneWidgets && !widget.allowedInBarrier()) {
                continue;
            }
            ResolutionAnchor v = null;
            switch (barrierType) {
                case 0: {
                    v = widget.leftAnchor.getResolutionAnchor();
                }
                break;
                case 1: {
                    v = widget.topAnchor.getResolutionAnchor();
                }
                break;
                case 2: {
                    v = widget.rightAnchor.getResolutionAnchor();
                }
                break;
                case 3: {
                    v = widget.bottomAnchor.getResolutionAnchor();
                }
                break;
                default:
                    break;
            }
            if (v != null) {
                resolvedAnchors.add(v);
                // The barrier anchor becomes a dependent of each member edge, and the member's
                // offset is read back in resolveOnce.
                v.addDependent(constraintAnchor);
            }
        }
    }

    @Override
    public void resolveOnce() {
        ResolutionAnchor constraintAnchor = null;
        // The start value is the neutral element of the fold. Sides 0 and 2 take the minimum
        // offset, starting from Float.MAX_VALUE; sides 1 and 3 take the maximum, starting from 0.
        float value = Float.MAX_VALUE;
        switch (barrierType) {
            case 0:
                constraintAnchor = leftAnchor.getResolutionAnchor();
                value = Float.MAX_VALUE;
                break;
            case 1:
                constraintAnchor = topAnchor.getResolutionAnchor();
                value = 0;
                break;
            case 2:
                constraintAnchor = rightAnchor.getResolutionAnchor();
                value = Float.MAX_VALUE;
                break;
            case 3:
                constraintAnchor = bottomAnchor.getResolutionAnchor();
                value = 0;
                break;
            default:
                return;
        }
        int count = resolvedAnchors.size();
        ResolutionAnchor originalAnchor = null;
        for (int i = 0; i < count; i++) {
            ResolutionAnchor v = resolvedAnchors.get(i);
            // If any recorded anchor's state is not 1, the method returns without writing anything
            // and waits for a later call. With an empty list, the barrier resolves to the start
            // value with a null target.
            if (v.state != 1) {
                return;
            }
            if (barrierType == 0 || barrierType == 2) {
                // Example on side 0: offsets 40, 25, 60 give 25 and the target of the 25 anchor;
                // on side 3 the same offsets give 60. The strict comparison keeps the first of
                // equal offsets.
                if (v.offset < value) {
                    value = v.offset;
                    originalAnchor = v.target;
                }
            } else {
                if (v.offset > value) {
                    value = v.offset;
                    originalAnchor = v.target;
                }
            }
        }
        // The resolve counter is bumped only when metrics are being collected.
        if (LinearSystem.getMetrics() != null) {
            LinearSystem.getMetrics().resolveCount++;
        }
        // The barrier anchor copies the winning member's target and offset, so it lands where that
        // member's edge does.
        constraintAnchor.target = originalAnchor;
        constraintAnchor.offset = value;
        constraintAnchor.resolve();
        // A second edge is resolved to the same target and value: top for side 0, left for 1,
        // bottom for 2 and right for 3.
        switch (barrierType) {
            case 0: {
                topAnchor.getResolutionAnchor().resolveTo(originalAnchor, value);
            }
            break;
            case 1: {
                leftAnchor.getResolutionAnchor().resolveTo(originalAnchor, value);
            }
            break;
            case 2: {
                bottomAnchor.getResolutionAnchor().resolveTo(originalAnchor, value);
            }
            break;
            case 3: {
                rightAnchor.getResolutionAnchor().resolveTo(originalAnchor, value);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void addToSolver(LinearSystem system) {
        // This order makes anchors[barrierType] the barrier side. Every slot gets a solver
        // variable before the range check, so the variables exist even when the type is invalid.
        anchors[0] = leftAnchor;
        anchors[2] = rightAnchor;
        anchors[1] = topAnchor;
        anchors[3] = bottomAnchor;
        for (int i = 0; i < anchors.length; i++) {
            anchors[i].solverVariable = system.createObjectVariable(anchors[i]);
        }
        if (barrierType < 0 || barrierType >= 4) {
            return;
        }
        ConstraintAnchor equalizedAnchor = anchors[barrierType];
        // Looks for an included member whose dimension is MATCH_CONSTRAINT, horizontal for sides 0
        // and 1 and vertical for sides 2 and 3. The first hit ends the scan.
        boolean hasMatchConstraintWidgets = false;
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (!allowsGoneWidgets && !widget.allowedInBarrier()) {
                continue;
            }
            if ((barrierType == 0 || barrierType == 1)
                    && widget.getHorizontalDimensionBehaviour() == DimensionBehaviour.MATCH_CONSTRAINT) {
                hasMatchConstraintWidgets = true;
                break;
            }
            if ((barrierType == 2 || barrierType == 3)
                    && widget.getVerticalDimensionBehaviour() == DimensionBehaviour.MATCH_CONSTRAINT) {
                hasMatchConstraintWidgets = true;
                break;
            }
        }
        // If the widget returned by getWidget wraps content on that axis, the flag is cleared. The
        // inequalities are then added without it, and the container equality below is added as
        // well.
        boolean barrierWrapContent = (barrierType == 0 || barrierType == 1)
                ? getWidget().getHorizontalDimensionBehaviour() == DimensionBehaviour.WRAP_CONTENT
                : getWidget().getVerticalDimensionBehaviour() == DimensionBehaviour.WRAP_CONTENT;
        if (barrierWrapContent) {
            hasMatchConstraintWidgets = false;
        }
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (!allowsGoneWidgets && !widget.allowedInBarrier()) {
                continue;
            }
            // Each included member's edge on the barrier side gets a fresh variable, replacing any
            // earlier one. The barrier variable is then kept lower than it for sides 0 and 2 and
            // greater than it for sides 1 and 3.
            SolverVariable widgetOther = system.createObjectVariable(widget.anchors[barrierType]);
            widget.anchors[barrierType].solverVariable = widgetOther;
            if (barrierType == 0 || barrierType == 2) {
                system.addLowerThan(equalizedAnchor.solverVariable, widgetOther, hasMatchConstraintWidgets);
            } else {
                system.addGreaterThan(equalizedAnchor.solverVariable, widgetOther, hasMatchConstraintWidgets);
            }
        }
        // Each branch ties a second barrier edge to the barrier side at offset 0 with strength 6.
        // When no member is MATCH_CONSTRAINT, it also ties the side to a container anchor with
        // strength 5.
        if (barrierType == 0) {
            system.addEquality(topAnchor.solverVariable,
                    leftAnchor.solverVariable,
                    0, 6);
            if (!hasMatchConstraintWidgets) {
                system.addEquality(leftAnchor.solverVariable,
                        container.topAnchor.solverVariable,
                        0, 5);
            }
        } else if (barrierType == 1) {
            system.addEquality(leftAnchor.solverVariable,
                    topAnchor.solverVariable,
                    0, 6);
            if (!hasMatchConstraintWidgets) {
                system.addEquality(leftAnchor.solverVariable,
                        container.leftAnchor.solverVariable,
                        0, 5);
            }
        } else if (barrierType == 2) {
            system.addEquality(bottomAnchor.solverVariable,
                    rightAnchor.solverVariable,
                    0, 6);
            if (!hasMatchConstraintWidgets) {
                system.addEquality(rightAnchor.solverVariable,
                        container.bottomAnchor.solverVariable,
                        0, 5);
            }
        } else if (barrierType == 3) {
            system.addEquality(rightAnchor.solverVariable,
                    bottomAnchor.solverVariable,
                    0, 6);
            if (!hasMatchConstraintWidgets) {
                system.addEquality(rightAnchor.solverVariable,
                        container.rightAnchor.solverVariable,
                        0, 5);
            }
        }
    }

    @Override
    public boolean allowedInBarrier() {
        // A barrier may always be a member of another barrier.
        return true;
    }

}

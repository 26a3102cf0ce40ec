/*
 * Lays out child widgets by building a LinearSystem from their constraints, minimizing it, and
 * repeating the passes while its own size still has to change. solve saves the incoming origin and
 * size and, when there is a parent, prepares a Measurer and offsets by the padding. It applies the
 * resets that the optimization bits allow, then works through each unfinished WidgetGroup. For
 * each group it first solves nested containers, rebuilds and minimizes the system, and then grows,
 * raises to the minimum or caps its own size, running another pass after every change. Chains
 * registered through addChainWidget are kept in growable per-axis arrays and applied in
 * addToSystem, and Analyzer.flags[2] carries the result of the size checks between steps.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstraintContainer extends ConstraintWidgetContainer {

    private Measurer solver;
    /**
     * Passed into every ChainRun created by addHorizontalChain and addVerticalChain.
     */
    private boolean layoutChanged = false;
    /**
     * Left and top padding become the draw offsets in solve, and all four are added to the final
     * size when the container has a parent.
     */
    int leftPadding, topPadding, rightPadding, bottomPadding;

    public void setOptimizationLevel(int value) {
        optimizationLevel = value;
    }

    public int getOptimizationLevel() {
        return optimizationLevel;
    }
    /**
     * keeps track of the optimization level being used to optimize the layout
     */
    private int optimizationLevel = 7;

    /**
     * True only when every bit of value is set: with level 7, hasOptimization(3) gives 7 & 3 = 3,
     * so true, while hasOptimization(8) gives 0, so false.
     */
    public boolean hasOptimization(int value) {
        return (optimizationLevel & value) == value;
    }

    protected LinearSystem linearSystem = new LinearSystem();

    /**
     * Number of valid entries in each chain array; slots past the count are stale and ignored.
     * Both counts return to 0 at the start of every solver pass.
     */
    int horizontalChainCount = 0;
    int verticalChainCount = 0;
    /**
     * Start with 4 slots and double when nearly full, see addHorizontalChain.
     */
    ChainRun[] verticalChains = new ChainRun[4];
    ChainRun[] horizontalChains = new ChainRun[4];

    public List<WidgetGroup> widgetGroups = new ArrayList<>();
    public boolean optimizationEnabled = false;
    public boolean hasCycles = false;
    public boolean hasBarriers = false;
    public int minWidth = 0;
    public int minHeight = 0;
    /**
     * Once true, the group loop in solve is skipped entirely; reset sets it back to false.
     */
    public boolean done = false;

    private boolean widthLimited = false;
    private boolean heightLimited = false;


    public boolean canOptimize() {
        return false;
    }

    /**
     * Clearing widgetGroups makes the next solve rebuild a single group holding all children.
     */
    @Override
    public void reset() {
        linearSystem.reset();
        leftPadding = 0;
        rightPadding = 0;
        topPadding = 0;
        bottomPadding = 0;
        widgetGroups.clear();
        done = false;
        super.reset();
    }

    public boolean isWidthLimited() {
        return widthLimited;
    }

    public boolean isHeightLimited() {
        return heightLimited;
    }

    /**
     * Nested containers that wrap content are added as FIXED and then switched back to
     * WRAP_CONTENT, so only the system built here sees their size as fixed. Other children go
     * through Analyzer first. The method always returns true, so solve always minimizes after
     * adding the constraints.
     */
    public boolean addToSystem(LinearSystem system) {
        addWidgetToSystem(system);
        int widgetCount = children.size();
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = children.get(i);
            if (widget instanceof ConstraintContainer) {
                ConstraintWidget.DimensionBehaviour horizontalBehaviour = widget.dimensionBehaviors[0];
                ConstraintWidget.DimensionBehaviour verticalBehaviour = widget.dimensionBehaviors[1];

                if (horizontalBehaviour == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                    widget.setHorizontalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                }
                if (verticalBehaviour == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                    widget.setVerticalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                }

                widget.addWidgetToSystem(system);

                if (horizontalBehaviour == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                    widget.setHorizontalDimensionBehaviour(horizontalBehaviour);
                }
                if (verticalBehaviour == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                    widget.setVerticalDimensionBehaviour(verticalBehaviour);
                }
            } else {
                Analyzer.analyze(this, system, widget);
                widget.addWidgetToSystem(system);
            }
        }

        // Chains are applied after every widget has been added, one axis at a time: 0 for
        // horizontal and 1 for vertical.
        if (horizontalChainCount > 0) {
            Optimizer.applyChain(this, system, 0);
        }
        if (verticalChainCount > 0) {
            Optimizer.applyChain(this, system, 1);
        }

        return true;
    }

    int pass = 0;

    /**
     * Clears flags[2], then reads the solved values back into this container and each child. The
     * flag is set when a MATCH_CONSTRAINT child ends up smaller than its wrap size on either axis,
     * for example width 40 against a wrap width of 60. flags needs at least three entries.
     */
    public void checkMatchConstraints(LinearSystem system, boolean[] flags) {
        flags[2] = false;
        updateFromSystem(system);

        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.updateFromSystem(system);
            if (widget.dimensionBehaviors[0] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                if (widget.getWidth() < widget.getWrapWidth()) {
                    flags[2] = true;
                }
            }
            if (widget.dimensionBehaviors[1] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                if (widget.getHeight() < widget.getWrapHeight()) {
                    flags[2] = true;
                }
            }
        }
    }

    public void setLayoutChanged(boolean value) {
        layoutChanged = value;
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    /**
     * Passes the same level to every direct child as well as to this container.
     */
    @Override
    public void propagateLevel(int currentLevel) {
        super.propagateLevel(currentLevel);
        int widgetCount = children.size();
        for (int i = 0; i < widgetCount; i++) {
            children.get(i).propagateLevel(currentLevel);
        }
    }

    @Override
    public void solve() {
        // Sizes are clamped to 0, so a negative size turns off the capping step later, which needs
        // preWidth or preHeight above 0.
        int preOriginX = posX;
        int preOriginY = posY;
        int preWidth = Math.max(0, getWidth());
        int preHeight = Math.max(0, getHeight());

        widthLimited = false;
        heightLimited = false;

        // The Measurer is created once and reused by later solves. Without a parent, the origin is
        // zeroed during solving and restored from preOriginX and preOriginY at the end.
        if (parent != null) {
            if (solver == null) {
                solver = new Measurer(this);
            }
            solver.prepare(this);
            setHorizontalOffset(leftPadding);
            setVerticalOffset(topPadding);
            updateDrawPositions();
            setSystemSize(linearSystem.getNumVariables());
        } else {
            posX = 0;
            posY = 0;
        }

        // Level 0 turns off linearSystem.optimize. Any other level keeps it on, and bits 8 and 32
        // skip resetWidgets and applyResolution respectively.
        if (optimizationLevel != 0) {
            if (!hasOptimization(8)) {
                resetWidgets();
            }
            if (!hasOptimization(32)) {
                applyResolution();
            }
            linearSystem.optimize = true;
        } else {
            linearSystem.optimize = false;
        }

        ConstraintWidget.DimensionBehaviour originalVerticalBehaviour = dimensionBehaviors[1];
        ConstraintWidget.DimensionBehaviour originalHorizontalBehaviour = dimensionBehaviors[0];

        boolean stopResolution = false;

        resetChainCounts();

        // On the first solve, or after reset, all children form one group.
        if (widgetGroups.size() == 0) {
            widgetGroups.clear();
            widgetGroups.add(0, new WidgetGroup(children));
        }

        int nbWidgetGroups = widgetGroups.size();

        // Kept so that children can be restored after the loop, because with bit 32 it is swapped
        // for each group's widget list.
        List<ConstraintWidget> allChildren = children;

        // The grow-to-fit step below runs only when at least one axis wraps its content.
        boolean resolved = getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                || getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;

        for (int ii = 0; ii < nbWidgetGroups && !done; ii++) {
            if (widgetGroups.get(ii).done) {
                continue;
            }

            // The casts need the group lists to be ArrayLists. getWidgets() is used when both axes
            // are FIXED, and the widgets field otherwise.
            if (hasOptimization(32)) {
                if (getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED
                        && getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED) {
                    List<ConstraintWidget> childrensGroup = widgetGroups.get(ii).getWidgets();
                    children = (ArrayList<ConstraintWidget>) childrensGroup;
                } else {
                    List<ConstraintWidget> childrensGroup = widgetGroups.get(ii).widgets;
                    children = (ArrayList<ConstraintWidget>) childrensGroup;
                }
            }

            resetChainCounts();

            // Nested containers are solved before this system is built, so their sizes already
            // exist when addToSystem adds them as fixed.
            int widgetCount = children.size();
            for (int i = 0; i < widgetCount; i++) {
                ConstraintWidget widget = children.get(i);
                if (widget instanceof ConstraintWidgetContainer) {
                    ConstraintWidgetContainer contentWidget = (ConstraintWidgetContainer) widget;
                    contentWidget.solve();
                }
            }

            boolean needSolver = true;
            int numPasses = 0;
            while (needSolver) {
                numPasses++;
                try {
                    // Each pass rebuilds the system from scratch, so constraints from an earlier
                    // pass never carry over into the next.
                    linearSystem.reset();
                    resetChainCounts();
                    addConstraintsToSystem(linearSystem);
                    for (int i = 0; i < widgetCount; i++) {
                        ConstraintWidget widget = children.get(i);
                        widget.addConstraintsToSystem(linearSystem);
                    }

                    needSolver = addToSystem(linearSystem);

                    if (needSolver) {
                        linearSystem.minimize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("EXCEPTION : " + e);
                }
                if (needSolver) {
                    checkMatchConstraints(linearSystem, Analyzer.flags);
                } else {
                    updateFromSystem(linearSystem);
                    for (int i = 0; i < widgetCount; i++) {
                        ConstraintWidget widget = children.get(i);
                        if (widget.dimensionBehaviors[0] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                            if (widget.getWidth() < widget.getWrapWidth()) {
                                Analyzer.flags[2] = true;
                                break;
                            }
                        }
                        if (widget.dimensionBehaviors[1] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                            if (widget.getHeight() < widget.getWrapHeight()) {
                                Analyzer.flags[2] = true;
                                break;
                            }
                        }
                    }
                }

                // At most 8 passes can grow the container. The size grows to the farthest right
                // and bottom edges of the children, but not below the minimum. Example: children
                // at posX 10 with width 50 and at posX 70 with width 30 give maxWidth 100, so a
                // wrapped width of 80 becomes 100 and another pass runs. The height check can turn
                // needSolver back on after the width branch has cleared it.
                if (resolved && numPasses < 8 && Analyzer.flags[2]) {
                    int maxWidth = 0;
                    int maxHeight = 0;
                    for (int i = 0; i < widgetCount; i++) {
                        ConstraintWidget widget = children.get(i);
                        maxWidth = Math.max(maxWidth, widget.posX + widget.getWidth());
                        maxHeight = Math.max(maxHeight, widget.posY + widget.getHeight());
                    }
                    maxWidth = Math.max(minimumWidth, maxWidth);
                    maxHeight = Math.max(minimumHeight, maxHeight);

                    if (originalHorizontalBehaviour == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                            && getWidth() < maxWidth) {
                        setWidth(maxWidth);
                        dimensionBehaviors[0] = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                        needSolver = true;
                        stopResolution = true;
                    } else {
                        needSolver = false;
                    }
                    if (originalVerticalBehaviour == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                        if (getHeight() < maxHeight) {
                            setHeight(maxHeight);
                            dimensionBehaviors[1] = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                            needSolver = true;
                            stopResolution = true;
                        }
                    }
                } else {
                    needSolver = false;
                }

                {
                    // Raises the size to the minimum and fixes that axis. Example: minimumWidth
                    // 120 with a solved width of 100 sets the width to 120, sets the axis to FIXED
                    // and runs another pass.
                    int maxWidth = Math.max(minimumWidth, getWidth());

                    if (maxWidth > getWidth()) {
                        setWidth(maxWidth);
                        dimensionBehaviors[0] = ConstraintWidget.DimensionBehaviour.FIXED;
                        needSolver = true;
                        stopResolution = true;
                    }

                    int maxHeight = Math.max(minimumHeight, getHeight());

                    if (maxHeight > getHeight()) {
                        setHeight(maxHeight);
                        dimensionBehaviors[1] = ConstraintWidget.DimensionBehaviour.FIXED;
                        needSolver = true;
                        stopResolution = true;
                    }
                }

                // Runs only while no earlier step in this solve has changed the size. A wrapped
                // axis that grew past its incoming size is pinned back to that size as FIXED and
                // flagged as limited: a preWidth of 300 and a new width of 340 give 300.
                // stopResolution is never cleared inside the loop, so after the first change this
                // cap no longer applies.
                if (!stopResolution) {
                    if (dimensionBehaviors[0] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                            && preWidth > 0) {
                        if (getWidth() > preWidth) {
                            widthLimited = true;
                            dimensionBehaviors[0] = ConstraintWidget.DimensionBehaviour.FIXED;
                            setWidth(preWidth);
                            needSolver = true;
                            stopResolution = true;
                        }
                    }
                    if (dimensionBehaviors[1] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                            && preHeight > 0) {
                        if (getHeight() > preHeight) {
                            heightLimited = true;
                            dimensionBehaviors[1] = ConstraintWidget.DimensionBehaviour.FIXED;
                            setHeight(preHeight);
                            needSolver = true;
                            stopResolution = true;
                        }
                    }
                }
            }

            // Marks the group done, so later solves skip it.
            widgetGroups.get(ii).finish();
        }

        children = (ArrayList<ConstraintWidget>) allChildren;

        if (parent != null) {
            // The minimum-clamped size is read before the Measurer applies its results, and then
            // the padding is added: width 100 with 8 left and 8 right gives 116.
            int width = Math.max(minimumWidth, getWidth());
            int height = Math.max(minimumHeight, getHeight());
            solver.applyResults(this);
            setWidth(width + leftPadding + rightPadding);
            setHeight(height + topPadding + bottomPadding);
        } else {
            posX = preOriginX;
            posY = preOriginY;
        }

        // Axes switched to FIXED or WRAP_CONTENT during the passes return to the behaviours they
        // had before the loop.
        if (stopResolution) {
            dimensionBehaviors[0] = originalHorizontalBehaviour;
            dimensionBehaviors[1] = originalVerticalBehaviour;
        }

        setSystemSize(linearSystem.getNumVariables());

        // Only the root container lays out the children once solving is finished.
        if (this == getRootContainer()) {
            layoutChildren();
        }
    }


    public void resetResolutionAll() {
        resetWidgets();
        propagateLevel(optimizationLevel);
    }

    /**
     * Resolves the solver variables of this container's left and top anchors with a null target
     * and an offset of 0.
     */
    public void resetAnchors() {
        SolverVariable parentLeft = getAnchor(ResolutionAnchor.Type.LEFT).getSolverVariable();
        SolverVariable parentTop = getAnchor(ResolutionAnchor.Type.TOP).getSolverVariable();
        parentLeft.resolve(null, 0.0f);
        parentTop.resolve(null, 0.0f);
    }

    /**
     * Only axes that do not wrap their content, and that have a resolution node, are resolved to
     * the given sizes.
     */
    public void applyBounds(int preWidth, int preHeight) {
        if (dimensionBehaviors[0] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && resolutionWidth != null)
            resolutionWidth.resolve(preWidth);
        if (dimensionBehaviors[1] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && resolutionHeight != null)
            resolutionHeight.resolve(preHeight);
    }

    /**
     * Resets this container and its direct children only; grandchildren are not visited.
     */
    public void resetWidgets() {
        int widgetCount = children.size();
        resetResolution();
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = children.get(i);
            widget.resetResolution();
        }
    }

    /**
     * Bit 8 skips the level propagation, but the anchors are reset either way.
     */
    public void applyResolution() {
        if (!hasOptimization(8)) {
            propagateLevel(optimizationLevel);
        }
        resetAnchors();
    }

    private void resetChainCounts() {
        horizontalChainCount = 0;
        verticalChainCount = 0;
    }

    /**
     * 0 adds a horizontal chain and 1 a vertical one; any other orientation is ignored.
     */
    void addChainWidget(ConstraintWidget widget, int orientation) {
        if (orientation == 0) {
            addHorizontalChain(widget);
        } else if (orientation == 1) {
            addVerticalChain(widget);
        }
    }

    private void addHorizontalChain(ConstraintWidget widget) {
        // The array grows one slot early: with length 4, adding a chain when the count is 3 first
        // doubles the array to 8.
        if (horizontalChainCount + 1 >= horizontalChains.length) {
            horizontalChains = Arrays.copyOf(horizontalChains, horizontalChains.length * 2);
        }
        horizontalChains[horizontalChainCount] = new ChainRun(widget, 0, isLayoutChanged());
        horizontalChainCount++;
    }

    private void addVerticalChain(ConstraintWidget widget) {
        if (verticalChainCount + 1 >= verticalChains.length) {
            verticalChains = Arrays.copyOf(verticalChains, verticalChains.length * 2);
        }
        verticalChains[verticalChainCount] = new ChainRun(widget, 1, isLayoutChanged());
        verticalChainCount++;
    }

}

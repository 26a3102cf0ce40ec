/*
 * Shortens a stack trace by dropping back-to-back repeats of the same run of frames, keeping at
 * most maxRepeats copies of each run. filter calls collapseRepeats, which uses isRepeatingBlock to
 * test whether the run since a frame's last position repeats right after it.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Filters paths that repeats strongly
 */
class StackTraceRepeatTrimmer implements StackTraceFilter {
    /**
     * Consecutive copies of a repeated run to keep; the no-argument constructor sets 1, which
     * keeps only the first copy.
     */
    private final int maxRepeats;

    public StackTraceRepeatTrimmer() {
        this(1);
    }

    public StackTraceRepeatTrimmer(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTrace) {
        StackTraceElement[] optimized = collapseRepeats(stackTrace, maxRepeats);

        // When nothing was removed, including for an empty trace, the input array itself is
        // returned.
        if (optimized.length < stackTrace.length) {
            return optimized;
        } else {
            return stackTrace;
        }
    }

    /**
     * With maxRepeats 1, the frames a,b,a,b,a,b,c become a,b,c. At i=2 the run a,b matches and is
     * skipped, so i jumps to 4. That run matches again and is skipped, and then c is copied.
     */
    private static StackTraceElement[] collapseRepeats(StackTraceElement[] stackTrace, int maxRepeats) {
        Map<StackTraceElement, Integer> elementIndecies = new HashMap<>();
        StackTraceElement[] newStack = new StackTraceElement[stackTrace.length];

        // Index of the filtered stack, always <= i
        int newIndex = 0;
        int cntOccurrences = 1;

        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement e = stackTrace[i];
            // The element is remembered at its own position, before any skip below
            int elementIndex = i;

            Integer lastSeenIndex = elementIndecies.get(e);

            if (lastSeenIndex != null && isRepeatingBlock(stackTrace, lastSeenIndex, i)) {
                int blockLength = i - lastSeenIndex;

                if (cntOccurrences < maxRepeats) {
                    System.arraycopy(stackTrace, i, newStack, newIndex, blockLength);
                    cntOccurrences++;
                    newIndex += blockLength;
                }

                // Together with the loop increment, this moves i past the whole matched run.
                i += (blockLength - 1);
            } else {
                cntOccurrences = 1;
                newStack[newIndex] = stackTrace[i];
                newIndex++;
            }

            elementIndecies.put(e, elementIndex);
        }

        StackTraceElement[] cutDown = new StackTraceElement[newIndex];
        System.arraycopy(newStack, 0, cutDown, 0, cutDown.length);
        return cutDown;
    }


    private static boolean isRepeatingBlock(StackTraceElement[] stackTrace, int startA, int endAStartB) {
        int len = endAStartB - startA;

        // A second run that would pass the end of the trace is never a repeat.
        if (endAStartB + len > stackTrace.length) {
            return false;
        }

        for (int i = 0; i < len; i++) {
            if (!stackTrace[startA + i].equals(stackTrace[endAStartB + i])) {
                return false;
            }
        }

        return true;
    }

}

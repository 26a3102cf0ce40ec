/*
 * Three lookup tables indexed by NotificationItem.Flag ordinal turn a flag into a small case
 * number, with 0 for any flag not listed; the first two map only update to 1, and the third maps
 * action, info and update to 1, 2 and 3.
 */
package app.ui;

public final class IfActionSwitchMap {
    public static final int[] $SwitchMap$o$MessageItem$Kind = new int[NotificationItem.Flag.values().length];
    public static final int[] $SwitchMap$o$MessageItem$Kind$;
    public static final int[] $SwitchMap$o$MessageItem$Kind$$;

    static {
        $SwitchMap$o$MessageItem$Kind[NotificationItem.Flag.update.ordinal()] = 1;
        $SwitchMap$o$MessageItem$Kind$ = new int[NotificationItem.Flag.values().length];
        $SwitchMap$o$MessageItem$Kind$[NotificationItem.Flag.update.ordinal()] = 1;
        $SwitchMap$o$MessageItem$Kind$$ = new int[NotificationItem.Flag.values().length];
        $SwitchMap$o$MessageItem$Kind$$[NotificationItem.Flag.action.ordinal()] = 1;
        $SwitchMap$o$MessageItem$Kind$$[NotificationItem.Flag.info.ordinal()] = 2;
        $SwitchMap$o$MessageItem$Kind$$[NotificationItem.Flag.update.ordinal()] = 3;
    }
}

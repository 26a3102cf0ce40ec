package app.ui;

public final class IfActionSwitchMap {
    /**
     * Each array is indexed by enum ordinal and sized to cover every constant. A slot left at 0
     * means no mapped case for that constant.
     */
    public static final int[] $SwitchMap$o$MessageItem$Kind = new int[MessageItem.Kind.values().length];
    public static final int[] $SwitchMap$o$MessageItem$Kind$;
    public static final int[] $SwitchMap$o$MessageItem$Kind$$;

    static {
        $SwitchMap$o$MessageItem$Kind[MessageItem.Kind.update.ordinal()] = 1;
        $SwitchMap$o$MessageItem$Kind$ = new int[MessageItem.Kind.values().length];
        $SwitchMap$o$MessageItem$Kind$[MessageItem.Kind.update.ordinal()] = 1;
        $SwitchMap$o$MessageItem$Kind$$ = new int[MessageItem.Kind.values().length];
        $SwitchMap$o$MessageItem$Kind$$[MessageItem.Kind.action.ordinal()] = 1;
        $SwitchMap$o$MessageItem$Kind$$[MessageItem.Kind.info.ordinal()] = 2;
        $SwitchMap$o$MessageItem$Kind$$[MessageItem.Kind.update.ordinal()] = 3;
    }
}

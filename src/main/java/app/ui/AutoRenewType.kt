package app.ui

/**
 * How often an auto-renewed data plan is bought again, as chosen in the confirm-purchase dialog.
 */
enum class AutoRenewType {
    /**
     * Renaming or reordering these constants changes their name() and ordinal() values.
     */
    DAILY, WEEKLY, MONTHLY
}

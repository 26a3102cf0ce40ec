package app.ui;

/**
 * Where the card SDK keeps its SQLite database: the file name and the directory DatabaseHelper
 * creates and opens it in.
 */
class CardAccessLogger {
    /**
     * Plain fields with no checks; both stay null until assigned.
     */
    public String databaseName;
    public String databasePath;
}

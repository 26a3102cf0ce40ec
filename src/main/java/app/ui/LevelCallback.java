/*
 * Callback reporting the current level out of a total number of levels.
 */
package app.ui;

public interface LevelCallback {
    void onLevelChanged(int currentLevel, int totalLevels);
}

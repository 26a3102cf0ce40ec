package app.ui;

/**
 * Receives item selections and menu changes.
 */
interface ResultCallback
{
    void onItemSelected(DigestUpdatable item, Widget<?> toolbar);
    void onMenuChanged(MenuAction action, DigestUpdatable data);
}

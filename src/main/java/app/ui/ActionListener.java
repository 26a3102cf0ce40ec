package app.ui;

import android.view.View;

/**
 * Callbacks for view actions, dismissal, enabled changes and selection.
 *
 * <p>The screens ask for an action and a selection under several other names; each default
 * method below is one of the four callbacks under such a name.
 */
public interface ActionListener {
    void onViewAction(int action, View v, Object value);
    void onDismiss();
    void onEnabledChanged(boolean value);
    void onSelect(int position);

    default void navigate(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void navigateTo(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void openScreen(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void openPage(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void dispatch(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void startLoader(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void launch(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void startScreen(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void showScreenWithArgs(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void showDialog(int action, View v, Object value) {
        onViewAction(action, v, value);
    }

    default void setMode(int position) {
        onSelect(position);
    }

    default void setStep(int position) {
        onSelect(position);
    }

    default void selectTab(int position) {
        onSelect(position);
    }

    default void setState(int position) {
        onSelect(position);
    }

    default void setHeaderMode(int position) {
        onSelect(position);
    }

    default void setTab(int position) {
        onSelect(position);
    }

    default void setNavigationMode(int position) {
        onSelect(position);
    }

    default void selectItem(int position) {
        onSelect(position);
    }

    default void goTo(int position) {
        onSelect(position);
    }

    default void showScreen(int position) {
        onSelect(position);
    }

    default void showPage(int position) {
        onSelect(position);
    }

    default void setOption(int position) {
        onSelect(position);
    }

    default void setNavigationState(int position) {
        onSelect(position);
    }

    default void setCurrentTab(int position) {
        onSelect(position);
    }

    default void setActiveTab(int position) {
        onSelect(position);
    }

    default void selectMenu(int position) {
        onSelect(position);
    }

    default void select(int position) {
        onSelect(position);
    }

    default void moveToStage(int position) {
        onSelect(position);
    }

    default void goBack(int position) {
        onSelect(position);
    }

    /** Drawer group tap: opens the item's action. */
    default void onGroupSelected(int position, int id, String title) {
        onViewAction(id, null, null);
    }

    /** Drawer child tap: opens the item's action. */
    default void onChildSelected(int groupPosition, int childPosition, int id, String title) {
        onViewAction(id, null, null);
    }

    /** Drawer header tap: the drawer is done with. */
    default void onPrimaryAction() {
        onDismiss();
    }

    /** Drawer avatar tap: opens the profile (action 5). */
    default void onSecondaryAction() {
        onViewAction(5, null, null);
    }

    /** Goes back one screen when the listener is the hosting activity. */
    default void navigateBack() {
        if (this instanceof android.app.Activity) {
            ((android.app.Activity) this).onBackPressed();
        }
    }

    default void setPopEnabled(boolean value) {
        onEnabledChanged(value);
    }

    default void onStatusChanged(boolean value) {
        onEnabledChanged(value);
    }
}

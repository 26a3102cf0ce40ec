/*
 * Shows one of two statement child fragments, chosen by a pair of radio buttons. onBundleReady
 * registers this fragment as both buttons' listener and then checks the full-statement button,
 * which fires onCheckedChanged and so loads the full statement first. Each check maps its button
 * to a code (37 for full, 38 for mini), records an analytics event, swaps the child fragment
 * through selectStatement, and unchecks the other button without re-entering the listener.
 */
package app.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class MpesaStatementFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private RadioButton fullStatementButton;
    private RadioButton miniStatementButton;
    private int selectedOption = -1;

    public MpesaStatementFragment() {
        layoutRes = R.layout.fragment_mpesa_statement;
    }

    @Override
    public void onBundleReady(Bundle p_Bundle) {
        showActivityMessage(getString(R.string.m_pesa_statement_instr_msg));

        fullStatementButton = (RadioButton) rootView.findViewById(R.id.full_statement);
        miniStatementButton = (RadioButton) rootView.findViewById(R.id.mini_statement);
        fullStatementButton.setOnCheckedChangeListener(this);
        miniStatementButton.setOnCheckedChangeListener(this);
        // This must follow the listener registration, otherwise the initial check would load no
        // child fragment.
        fullStatementButton.setChecked(true);
        navigator.onSelect(1);
    }

    /**
     * Skips -1 and a repeat of the current code, so rechecking the same button adds no second
     * child fragment; any code other than 37 or 38 adds nothing, yet still becomes the selected
     * option.
     */
    private void selectStatement(int index) {
        if (index == -1 || selectedOption == index) {
            return;
        }

        switch (index) {
            case 37:
                addChildFragment(FullStatementFragment.class, R.id.content, FullStatementFragment.TAG, new Bundle());
                break;
            case 38:
                addChildFragment(MiniStatementFragment.class, R.id.content, MiniStatementFragment.TAG, new Bundle());
                break;
        }

        selectedOption = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Unchecks are ignored, because the button being checked does all the work.
        if (checked) {
            int index = 0;
            switch (compoundButton.getId()) {
                case R.id.full_statement:
                    Analytics.trackEvent(Analytics.ClickEvent.M_PESA_STATEMENT_FULL_STATEMENT);
                    index = 37;
                    selectStatement(index);
                    setCheckedSilently(miniStatementButton, false, this);
                    break;
                case R.id.mini_statement:
                    Analytics.trackEvent(Analytics.ClickEvent.M_PESA_STATEMENT_MINI_STATEMENT);
                    index = 38;
                    selectStatement(index);
                    setCheckedSilently(fullStatementButton, false, this);
                    break;
            }
        }
    }

    /**
     * The listener is detached first so the programmatic uncheck does not call onCheckedChanged
     * again, then reattached so later taps are still heard.
     */
    private static void setCheckedSilently(RadioButton button, boolean p_Checked, CompoundButton.OnCheckedChangeListener listener) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(p_Checked);
        button.setOnCheckedChangeListener(listener);
    }

}

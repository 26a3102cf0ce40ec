/*
 * Callback that receives the custom plan a user picked.
 */
package app.ui;

import com.alnoto.selfcare.safaricom.model.CustomPlanModel;

public interface PlanSelectionListener {
    void onPlanSelected(CustomPlanModel selectedPlan);
}

/*
 * Reapplies the enable and visibility rules to the views registered on a BaseView, then resyncs
 * form visibility once. The task carries the rule inputs (the selected-tab flag and the four label
 * and value arrays) and passes them unchanged to AppUtils.applyEnableVisibility for each view. It
 * reads the BaseView's addedViews list, which it shares with the rest of the program.
 */
package com.torrivex.android.ljbank;

import android.view.View;

final class ComponentRefreshTask implements Runnable
{
    final BaseView view;
    final
    Component component;
    final
    boolean isSelectedTab;
    final
    String[] alternateLabels;
    final
    String[] labels;
    final
    String[] alternateValues;
    final
    String[] values;

    ComponentRefreshTask(BaseView view, final Component component, final boolean isSelectedTab, final String[] alternateLabels, final String[] labels, final String[] alternateValues, final String[] values) {
        super();
        this.view = view;
        this.component = component;
        this.isSelectedTab = isSelectedTab;
        this.alternateLabels = alternateLabels;
        this.labels = labels;
        this.alternateValues = alternateValues;
        this.values = values;
    }
    
    @Override
    public final void run() {
        // The size is read once, so entries added while the loop runs are not visited.
        final int size = this.view.addedViews.size();
        for (int i = 0; i < size; ++i) {
            final Object element = this.view.addedViews.elementAt(i);
            // LPWrap entries are passed over entirely; every other entry is cast to View below and
            // must be one, or the cast throws.
            if (!(element instanceof LPWrap)) {
                if (element instanceof Component) {
                    final LPFormLayout form = ((Component)element).getForm();
                    // A component is skipped only when both forms and this form's name
                    // exist and the texts differ. A component without a form is always refreshed.
                    if (form != null && this.component.getForm() != null && this.component.getForm().name != null && !this.component.getForm().name.equals(form.name)) {
                        continue;
                    }
                }
                View view = (View)element;
                AppUtils.applyEnableVisibility(this.view, view, this.isSelectedTab, this.alternateLabels, this.labels, this.alternateValues, this.values);
            }
        }
        // Runs after the loop, so form visibility reflects all of the per-view changes at once.
        AppUtils.syncFormVisibility(this.view);
    }
}

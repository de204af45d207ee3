/*
 * Refills the current page each time a flow state is attached, trimming names in place on the POI
 * objects themselves and numbering each item through setCount.
 */
package com.torrivex.android.ljbank;

/**
 * Page stack showing the pending POI followed by up to nine further POIs.
 */
class ListPageStack extends PageStack {
    BaseView view;

    public ListPageStack(AppContext appContext) {
        super(appContext);
    }

    @Override
    public void attach(FlowState state) {
        super.attach(state);
        // Clearing first keeps repeated attaches from piling up duplicate items.
        clearItems();
        PoiInfo current = state.getPending();
        // A pending POI with a null name is not added, but the other POIs are still numbered from
        // 1.
        if ((current != null) && (current.getName() != null)) {
            current.name = current.getName().trim();
            context.getCurrentPage(false, this.view).addItem(current).setCount(0);
        }
        for (int i = 0; (i < state.poiCount()) && (i < 9); i++) {
            PoiInfo element = state.getPoi(i);
            if (!(element instanceof PoiInfo)) {
                continue;
            }
            PoiInfo poi = element;
            if (poi.getName() != null) {
                poi.name = poi.getName().trim();
            }
            // Numbering from i + 1 leaves 0 for the pending item; e.g. state POI 0 is numbered 1
            // and POI 8 is numbered 9.
            context.getCurrentPage(false, this.view).addItem(poi).setCount(i + 1);
        }
    }
}

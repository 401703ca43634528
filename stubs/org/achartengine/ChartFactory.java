// Stand-in for AChartEngine's ChartFactory: getLineChartView(context, dataset, renderer).
package org.achartengine;

import android.content.Context;

public final class ChartFactory {
    private ChartFactory() {
    }

    public static GraphicalView getLineChartView(Context context,
            org.achartengine.model.XYMultipleSeriesDataset dataset,
            org.achartengine.renderer.XYMultipleSeriesRenderer renderer) {
        GraphicalView view = new GraphicalView(context);
        renderer.configure(view, dataset);
        return view;
    }
}

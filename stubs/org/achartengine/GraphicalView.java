// Stand-in for AChartEngine's GraphicalView (no registry serves it): the line chart View, drawn by
// the shared standin.chart.PlainChartView. Callers use only View members (drawing cache, layout).
package org.achartengine;

import android.content.Context;

public class GraphicalView extends standin.chart.PlainChartView {
    GraphicalView(Context context) {
        super(context);
    }
}

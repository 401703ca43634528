// Stand-in for graphing.engine.ChartView (an AChartEngine-style chart library under renamed
// packages, not served by any registry): the line chart View, drawn by the shared
// standin.chart.PlainChartView. toBitmap() is inherited.
package graphing.engine;

import android.content.Context;

public class ChartView extends standin.chart.PlainChartView {
    ChartView(Context context) {
        super(context);
    }
}

// Stand-in for chart.engine.ChartView (a pie/donut chart library under a renamed package, not served
// by any registry): the chart View, drawn by the shared standin.chart.PlainChartView.
package chart.engine;

import android.content.Context;

public class ChartView extends standin.chart.PlainChartView {
    ChartView(Context context) {
        super(context);
    }
}

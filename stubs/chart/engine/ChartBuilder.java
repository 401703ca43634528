// Stand-in for chart.engine.ChartBuilder (pie chart factory under a renamed package): makes the chart
// View from a series of values and its renderer.
package chart.engine;

import android.content.Context;

import chart.engine.data.ChartSeries;
import chart.engine.renderer.ChartRenderer;

public final class ChartBuilder {
    private ChartBuilder() {
    }

    public static ChartView createChartView(Context context, ChartSeries series, ChartRenderer renderer) {
        ChartView view = new ChartView(context);
        renderer.configure(view, series);
        return view;
    }
}

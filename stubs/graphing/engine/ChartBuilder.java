// Stand-in for graphing.engine.ChartBuilder (AChartEngine-style ChartFactory under a renamed package):
// makes the line chart View from a dataset and its renderer.
package graphing.engine;

import android.content.Context;

import graphing.engine.model.SeriesDataset;
import graphing.engine.renderer.GraphRenderer;

public final class ChartBuilder {
    private ChartBuilder() {
    }

    public static ChartView createChartView(Context context, SeriesDataset dataset, GraphRenderer renderer) {
        ChartView view = new ChartView(context);
        renderer.configure(view, dataset);
        return view;
    }
}

// Stand-in for chart.engine.renderer.ChartRenderer (pie/donut chart renderer under a renamed package).
// The n-th slice renderer colours the n-th value. Labels, animation and legend are kept only as
// settings: the drawn chart is a still picture (slices, the hole, and the first value's share).
package chart.engine.renderer;

import chart.engine.data.ChartSeries;

import java.util.ArrayList;
import java.util.List;

import standin.chart.PlainChartView;

public class ChartRenderer {
    private final List<ChartSlice> slices = new ArrayList<ChartSlice>();
    private int rotation;
    private boolean drawValues;
    private boolean drawLabels;
    private boolean drawHole;
    private boolean animated;
    private boolean legendEnabled;

    public ChartRenderer() {
    }

    /** Back to a plain full pie: no rotation, values, labels, hole, animation or legend. */
    public void setDefaults() {
        rotation = 0;
        drawValues = drawLabels = drawHole = animated = legendEnabled = false;
    }

    /** Start angle of the first slice, in degrees. */
    public void setRotation(int degrees) {
        rotation = degrees;
    }

    public void setDrawValues() {
        drawValues = true;
    }

    public void setDrawLabels() {
        drawLabels = true;
    }

    public void setDrawHole() {
        drawHole = true;
    }

    public void setAnimated() {
        animated = true;
    }

    public void setLegendEnabled() {
        legendEnabled = true;
    }

    public void addSlice(ChartSlice slice) {
        slices.add(slice);
    }

    /** Hands the values and their colours to the view. */
    public void configure(PlainChartView view, ChartSeries series) {
        view.setPieStyle(rotation, drawHole, drawValues);
        List<String> labels = series.getLabels();
        List<Float> values = series.getValues();
        for (int i = 0; i < values.size(); i++) {
            view.addSlice(labels.get(i), values.get(i), i < slices.size() ? slices.get(i).color : 0);
        }
    }
}

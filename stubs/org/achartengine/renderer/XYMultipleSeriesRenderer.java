// Stand-in for AChartEngine's XYMultipleSeriesRenderer: the look of a line chart. Its one caller
// (ReportsAdapter) alone does not settle setLabelsTextSize, setAxesColor (axes and labels colour)
// and setMarginsColor; dbdbdbdbdbdbdbddbdbdb(), pbpqpdpdpbdppdbddddqq(), pqppqqbpppbppqpppbppq()
// are switches for pan / zoom / legend (meaning unknown), kept as flags under their scrambled names;
// they do not change the still picture.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.XYSeries;
import standin.chart.PlainChartView;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private String title;
    private float labelsTextSize = 10f;
    private int axesColor = Color.LTGRAY;
    private int backgroundColor = Color.TRANSPARENT;
    private int marginsColor = Color.TRANSPARENT;
    private int[] margins;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private boolean switch1, switch2, switch3;

    public XYMultipleSeriesRenderer() {
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setChartTitle(String title) {
        this.title = title;
    }

    public void setLabelsTextSize(float textSize) {
        labelsTextSize = textSize;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setYAxisMin(double v) {
        yMin = v;
    }

    public void setYAxisMax(double v) {
        yMax = v;
    }

    public void setXAxisMin(double v) {
        xMin = v;
    }

    public void setXAxisMax(double v) {
        xMax = v;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void dbdbdbdbdbdbdbddbdbdb() {
        switch1 = true;
    }

    public void pbpqpdpdpbdppdbddddqq() {
        switch2 = true;
    }

    public void pqppqqbpppbppqpppbppq() {
        switch3 = true;
    }

    /** Hands the settings and the series (n-th series with the n-th series renderer) to the view. */
    public void configure(PlainChartView view,
            org.achartengine.model.XYMultipleSeriesDataset dataset) {
        view.setRange(xMin, xMax, yMin, yMax);
        view.setMargins(margins);
        view.setColors(backgroundColor, marginsColor, axesColor, axesColor, axesColor);
        view.setTitles(title, labelsTextSize, null, null, labelsTextSize);
        view.setLabels(labelsTextSize, null, true, null);
        List<XYSeries> series = dataset.getSeries();
        for (int i = 0; i < series.size(); i++) {
            XYSeriesRenderer r = i < renderers.size() ? renderers.get(i) : null;
            view.addLine(new PlainChartView.Line(series.get(i).getTitle(), series.get(i).getPoints(),
                    r == null ? 0 : r.color, r != null && r.fillPoints));
        }
    }
}

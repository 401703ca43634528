// Stand-in for graphing.engine.renderer.GraphRenderer (AChartEngine-style XYMultipleSeriesRenderer
// under a renamed package): the look of a line chart. Pan, zoom and label alignment are kept only
// as settings; the drawn chart is a still picture.
package graphing.engine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import graphing.engine.model.DataSeries;
import graphing.engine.model.SeriesDataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.chart.PlainChartView;

public class GraphRenderer {
    private final List<LineSeriesRenderer> renderers = new ArrayList<LineSeriesRenderer>();
    private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
    private Typeface typeface;
    private String chartTitle;
    private float chartTitleTextSize = 15f;
    private String xTitle;
    private String yTitle;
    private float axisTitleTextSize = 12f;
    private float labelsTextSize = 10f;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int axisTitleColor = Color.LTGRAY;
    private int backgroundColor = Color.TRANSPARENT;
    private int marginsColor = Color.TRANSPARENT;
    private int[] margins;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private boolean showXLabels = true;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;

    public GraphRenderer() {
    }

    public void addSeriesRenderer(LineSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void addXTextLabel(int x, String text) {
        xTextLabels.put((double) x, text);
    }

    /** Kept for the callers: the background colour is always painted. */
    public void applyStyle() {
    }

    public void disablePan() {
        panEnabled = false;
    }

    public void disableZoom() {
        zoomEnabled = false;
    }

    /** Hides the numeric x labels; text labels added with addXTextLabel stay. */
    public void hideXLabels() {
        showXLabels = false;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setAxisTitleColor(int color) {
        axisTitleColor = color;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    /** top, left, bottom, right in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setXAxisMin(double v) {
        xMin = v;
    }

    public void setXAxisMax(double v) {
        xMax = v;
    }

    public void setYAxisMin(double v) {
        yMin = v;
    }

    public void setYAxisMax(double v) {
        yMax = v;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setXLabelsColor(int color) {
        labelsColor = color;
    }

    public void setYLabelsColor(int color) {
        labelsColor = color;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    /** Hands the settings and the series (n-th series with the n-th series renderer) to the view. */
    public void configure(PlainChartView view, SeriesDataset dataset) {
        view.setRange(xMin, xMax, yMin, yMax);
        view.setMargins(margins);
        view.setColors(backgroundColor, marginsColor, axesColor, labelsColor, axisTitleColor);
        view.setTitles(chartTitle, chartTitleTextSize, xTitle, yTitle, axisTitleTextSize);
        view.setLabels(labelsTextSize, typeface, showXLabels, xTextLabels);
        List<DataSeries> series = dataset.getSeries();
        for (int i = 0; i < series.size(); i++) {
            LineSeriesRenderer r = i < renderers.size() ? renderers.get(i) : null;
            view.addLine(new PlainChartView.Line(series.get(i).getTitle(), series.get(i).getPoints(),
                    r == null ? 0 : r.color, r != null && (r.fillPoints || r.pointStyle != null)));
        }
    }
}

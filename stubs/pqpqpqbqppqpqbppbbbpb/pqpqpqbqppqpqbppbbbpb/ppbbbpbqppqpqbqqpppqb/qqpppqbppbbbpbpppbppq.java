// Stand-in for the scrambled AChartEngine-style XYMultipleSeriesRenderer: the look of a line chart.
// The scrambled names carry no meaning; the ones below are read from the one caller (ReportsAdapter),
// marked "guess" where the call alone does not settle it:
//   pqpqpqbqppqpqbppbbbpb(series renderer) = addSeriesRenderer; pqpqpqbqppqpqbppbbbpb(int) -> renderer
//   = getSeriesRendererAt; pqpqpqbqppqpqbppbbbpb(String) = setChartTitle; pqpqpqbqppqpqbppbbbpb(float)
//   = setLabelsTextSize (guess); ppbbbpbqppqpqbqqpppqb(int) = setAxesColor + labels colour (guess);
//   ppbbbpbqppqpqbqqpppqb(double) / qqpppqbppbbbpbpppbppq(double) = setYAxisMin / Max (guess);
//   pqpqpqbqppqpqbppbbbpb(double) / qppqpqbppbbbpbppbbbpb(double) = setXAxisMin / Max (guess);
//   qppqpqbppbbbpbppbbbpb(int) = setBackgroundColor (guess); bpqbpqdbpqbpqbbdqpdbp(int) =
//   setMarginsColor (guess); pqpqpqbqppqpqbppbbbpb(int[]) = setMargins (top, left, bottom, right);
//   dbdbdbdbdbdbdbddbdbdb(), pbpqpdpdpbdppdbddddqq(), pqppqqbpppbppqpppbppq(): switches for
//   pan / zoom / legend (meaning unknown), kept as flags; they do not change the still picture.
package pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.ppbbbpbqppqpqbqqpppqb;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.qppqpqbppbbbpbppbbbpb.pppbppqqqpppqbpqppqqb;
import standin.chart.PlainChartView;

public class qqpppqbppbbbpbpppbppq {
    private final List<pqppqqbpppbppqpppbppq> renderers = new ArrayList<pqppqqbpppbppqpppbppq>();
    private String title;
    private float labelsTextSize = 10f;
    private int axesColor = Color.LTGRAY;
    private int backgroundColor = Color.TRANSPARENT;
    private int marginsColor = Color.TRANSPARENT;
    private int[] margins;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private boolean switch1, switch2, switch3;

    public qqpppqbppbbbpbpppbppq() {
    }

    public void pqpqpqbqppqpqbppbbbpb(pqppqqbpppbppqpppbppq renderer) {
        renderers.add(renderer);
    }

    public pqppqqbpppbppqpppbppq pqpqpqbqppqpqbppbbbpb(int index) {
        return renderers.get(index);
    }

    public void pqpqpqbqppqpqbppbbbpb(String title) {
        this.title = title;
    }

    public void pqpqpqbqppqpqbppbbbpb(float textSize) {
        labelsTextSize = textSize;
    }

    public void ppbbbpbqppqpqbqqpppqb(int color) {
        axesColor = color;
    }

    public void ppbbbpbqppqpqbqqpppqb(double v) {
        yMin = v;
    }

    public void qqpppqbppbbbpbpppbppq(double v) {
        yMax = v;
    }

    public void pqpqpqbqppqpqbppbbbpb(double v) {
        xMin = v;
    }

    public void qppqpqbppbbbpbppbbbpb(double v) {
        xMax = v;
    }

    public void qppqpqbppbbbpbppbbbpb(int color) {
        backgroundColor = color;
    }

    public void bpqbpqdbpqbpqbbdqpdbp(int color) {
        marginsColor = color;
    }

    public void pqpqpqbqppqpqbppbbbpb(int[] margins) {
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
            pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.qppqpqbppbbbpbppbbbpb.qqpppqbppbbbpbpppbppq dataset) {
        view.setRange(xMin, xMax, yMin, yMax);
        view.setMargins(margins);
        view.setColors(backgroundColor, marginsColor, axesColor, axesColor, axesColor);
        view.setTitles(title, labelsTextSize, null, null, labelsTextSize);
        view.setLabels(labelsTextSize, null, true, null);
        List<pppbppqqqpppqbpqppqqb> series = dataset.getSeries();
        for (int i = 0; i < series.size(); i++) {
            pqppqqbpppbppqpppbppq r = i < renderers.size() ? renderers.get(i) : null;
            view.addLine(new PlainChartView.Line(series.get(i).getTitle(), series.get(i).getPoints(),
                    r == null ? 0 : r.color, r != null && r.fillPoints));
        }
    }
}

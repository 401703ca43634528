// Stand-in for chart.engine.data.ChartSeries (pie chart data under a renamed package): labelled values,
// one per slice, in order.
package chart.engine.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartSeries {
    private final String title;
    private final List<String> labels = new ArrayList<String>();
    private final List<Float> values = new ArrayList<Float>();

    public ChartSeries(String title) {
        this.title = title;
    }

    public void addValue(String label, float value) {
        labels.add(label);
        values.add(value);
    }

    public List<String> getLabels() {
        return Collections.unmodifiableList(labels);
    }

    public List<Float> getValues() {
        return Collections.unmodifiableList(values);
    }
}

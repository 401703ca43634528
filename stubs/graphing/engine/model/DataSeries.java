// Stand-in for graphing.engine.model.DataSeries (AChartEngine-style XYSeries under a renamed
// package): a titled list of (x, y) points.
package graphing.engine.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();

    public DataSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    public String getTitle() {
        return title;
    }

    public List<double[]> getPoints() {
        return Collections.unmodifiableList(points);
    }
}

// Stand-in for graphing.engine.model.SeriesDataset (AChartEngine-style XYMultipleSeriesDataset under a
// renamed package): the series of one chart, in order.
package graphing.engine.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeriesDataset {
    private final List<DataSeries> series = new ArrayList<DataSeries>();

    public SeriesDataset() {
    }

    public void addSeries(DataSeries s) {
        series.add(s);
    }

    public List<DataSeries> getSeries() {
        return Collections.unmodifiableList(series);
    }
}

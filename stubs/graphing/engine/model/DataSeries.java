// Stand-in for graphing.engine.model.DataSeries (AChartEngine-style XYSeries under a renamed
// package): a titled list of (x, y) points, the same as the org.achartengine stand-in's XYSeries.
package graphing.engine.model;

import org.achartengine.model.XYSeries;

public class DataSeries extends XYSeries {
    public DataSeries(String title) {
        super(title);
    }
}

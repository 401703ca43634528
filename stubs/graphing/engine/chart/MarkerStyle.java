// Stand-in for graphing.engine.chart.MarkerStyle (AChartEngine-style PointStyle under a renamed
// package). POINT draws a small dot at each data point.
package graphing.engine.chart;

public enum MarkerStyle {
    POINT
}

// Stand-in for graphing.engine.renderer.LineSeriesRenderer (AChartEngine-style XYSeriesRenderer under
// a renamed package): how one series is drawn.
package graphing.engine.renderer;

import graphing.engine.chart.MarkerStyle;

public class LineSeriesRenderer {
    int color;
    MarkerStyle pointStyle;
    boolean fillPoints;

    public LineSeriesRenderer() {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(MarkerStyle style) {
        this.pointStyle = style;
    }

    /** Draws the point markers filled. */
    public void enableFillPoints() {
        this.fillPoints = true;
    }
}

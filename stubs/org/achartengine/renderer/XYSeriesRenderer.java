// Stand-in for AChartEngine's XYSeriesRenderer: how one series is drawn. Its members keep their
// scrambled names, as their one caller does not settle them:
//   pqpqpqbqppqpqbppbbbpb() = setFillPoints(true) (guess), pqpqpqbqppqpqbppbbbpb(int) and
//   qppqpqbppbbbpbppbbbpb(int) both set the line colour (guess; the later call wins).
package org.achartengine.renderer;

public class XYSeriesRenderer {
    int color;
    boolean fillPoints;

    public XYSeriesRenderer() {
    }

    public void pqpqpqbqppqpqbppbbbpb() {
        fillPoints = true;
    }

    public void pqpqpqbqppqpqbppbbbpb(int color) {
        this.color = color;
    }

    public void qppqpqbppbbbpbppbbbpb(int color) {
        this.color = color;
    }
}

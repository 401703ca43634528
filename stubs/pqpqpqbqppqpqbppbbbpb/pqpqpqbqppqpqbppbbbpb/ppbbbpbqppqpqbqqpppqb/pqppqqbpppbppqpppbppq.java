// Stand-in for the scrambled AChartEngine-style XYSeriesRenderer: how one series is drawn.
//   pqpqpqbqppqpqbppbbbpb() = setFillPoints(true) (guess), pqpqpqbqppqpqbppbbbpb(int) and
//   qppqpqbppbbbpbppbbbpb(int) both set the line colour (guess; the later call wins).
package pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.ppbbbpbqppqpqbqqpppqb;

public class pqppqqbpppbppqpppbppq {
    int color;
    boolean fillPoints;

    public pqppqqbpppbppqpppbppq() {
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

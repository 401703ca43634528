// Stand-in for the scrambled AChartEngine-style XYSeries: a titled list of (x, y) points.
//   ctor(title), pqpqpqbqppqpqbppbbbpb(x, y) = add.
package pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.qppqpqbppbbbpbppbbbpb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class pppbppqqqpppqbpqppqqb {
    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();

    public pppbppqqqpppqbpqppqqb(String title) {
        this.title = title;
    }

    public void pqpqpqbqppqpqbppbbbpb(double x, double y) {
        points.add(new double[] {x, y});
    }

    public String getTitle() {
        return title;
    }

    public List<double[]> getPoints() {
        return Collections.unmodifiableList(points);
    }
}

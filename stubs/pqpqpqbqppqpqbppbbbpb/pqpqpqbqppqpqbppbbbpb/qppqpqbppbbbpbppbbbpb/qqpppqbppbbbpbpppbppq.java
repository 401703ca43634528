// Stand-in for the scrambled AChartEngine-style XYMultipleSeriesDataset: the series of one chart.
//   ctor(), pqpqpqbqppqpqbppbbbpb(series) = addSeries.
package pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.qppqpqbppbbbpbppbbbpb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class qqpppqbppbbbpbpppbppq {
    private final List<pppbppqqqpppqbpqppqqb> series = new ArrayList<pppbppqqqpppqbpqppqqb>();

    public qqpppqbppbbbpbpppbppq() {
    }

    public void pqpqpqbqppqpqbppbbbpb(pppbppqqqpppqbpqppqqb s) {
        series.add(s);
    }

    public List<pppbppqqqpppqbpqppqqb> getSeries() {
        return Collections.unmodifiableList(series);
    }
}

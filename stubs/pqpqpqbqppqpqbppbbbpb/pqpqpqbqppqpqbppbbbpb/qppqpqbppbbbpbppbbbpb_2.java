// Stand-in for the scrambled AChartEngine-style GraphicalView (package pqpqpqbqppqpqbppbbbpb.
// pqpqpqbqppqpqbppbbbpb, no registry serves it): the line chart View, drawn by the shared
// standin.chart.PlainChartView. Callers use only View members (drawing cache, layout).
package pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import android.content.Context;

public class qppqpqbppbbbpbppbbbpb_2 extends standin.chart.PlainChartView {
    qppqpqbppbbbpbppbbbpb_2(Context context) {
        super(context);
    }
}

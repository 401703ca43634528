// Stand-in for the scrambled AChartEngine-style ChartFactory.
//   static qppqpqbppbbbpbppbbbpb(context, dataset, renderer) = getLineChartView.
package pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb;

import android.content.Context;

public final class pqpqpqbqppqpqbppbbbpb_2 {
    private pqpqpqbqppqpqbppbbbpb_2() {
    }

    public static qppqpqbppbbbpbppbbbpb_2 qppqpqbppbbbpbppbbbpb(Context context,
            pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.qppqpqbppbbbpbppbbbpb.qqpppqbppbbbpbpppbppq dataset,
            pqpqpqbqppqpqbppbbbpb.pqpqpqbqppqpqbppbbbpb.ppbbbpbqppqpqbqqpppqb.qqpppqbppbbbpbpppbppq renderer) {
        qppqpqbppbbbpbppbbbpb_2 view = new qppqpqbppbbbpbppbbbpb_2(context);
        renderer.configure(view, dataset);
        return view;
    }
}

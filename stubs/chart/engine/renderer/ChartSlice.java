// Stand-in for chart.engine.renderer.ChartSlice (per-slice renderer of a pie chart under a renamed
// package): the slice's colour.
package chart.engine.renderer;

public class ChartSlice {
    int color;

    public ChartSlice() {
    }

    public void setColor(int color) {
        this.color = color;
    }
}

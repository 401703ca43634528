// Shared drawing View behind the chart stand-ins (graphing.engine, chart.engine and
// org.achartengine, all AChartEngine-style APIs that no registry serves). It keeps the series it is given and draws them plainly in onDraw: lines with
// optional point markers for line charts, slices (with an optional hole) for pie charts.
package standin.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PlainChartView extends View {

    /** One line of a line chart: its points in data units and how it is drawn. */
    public static final class Line {
        final String title;
        final List<double[]> points;
        final int color;
        final boolean markers;

        public Line(String title, List<double[]> points, int color, boolean markers) {
            this.title = title;
            this.points = new ArrayList<double[]>(points);
            this.color = color;
            this.markers = markers;
        }
    }

    private static final int[] DEFAULT_COLORS = {Color.BLUE, Color.rgb(255, 140, 0), Color.GREEN,
            Color.MAGENTA, Color.CYAN, Color.RED};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path path = new Path();

    private final List<Line> lines = new ArrayList<Line>();
    private final List<String> sliceLabels = new ArrayList<String>();
    private final List<Double> sliceValues = new ArrayList<Double>();
    private final List<Integer> sliceColors = new ArrayList<Integer>();
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();

    private boolean pie;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int[] margins = {20, 30, 10, 20}; // top, left, bottom, right
    private int backgroundColor = Color.TRANSPARENT;
    private int marginsColor = Color.TRANSPARENT;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int titlesColor = Color.LTGRAY;
    private float labelsTextSize = 10f;
    private String title;
    private float titleTextSize = 15f;
    private String xTitle;
    private float axisTitleTextSize = 12f;
    private String yTitle;
    private boolean showNumericXLabels = true;
    private Typeface typeface;
    private float startAngle;
    private boolean hole;
    private boolean drawSliceValues;

    public PlainChartView(Context context) {
        super(context);
    }

    // ---- line charts

    public void addLine(Line line) {
        pie = false;
        lines.add(line);
        invalidate();
    }

    /** NaN leaves a bound to the data. */
    public void setRange(double xMin, double xMax, double yMin, double yMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
        invalidate();
    }

    /** top, left, bottom, right in pixels. */
    public void setMargins(int[] margins) {
        if (margins != null && margins.length == 4) {
            this.margins = margins.clone();
        }
        invalidate();
    }

    public void setColors(int background, int margins, int axes, int labels, int titles) {
        this.backgroundColor = background;
        this.marginsColor = margins;
        this.axesColor = axes;
        this.labelsColor = labels;
        this.titlesColor = titles;
        invalidate();
    }

    public void setTitles(String title, float titleTextSize, String xTitle, String yTitle, float axisTitleTextSize) {
        this.axisTitleTextSize = axisTitleTextSize;
        this.title = title;
        this.titleTextSize = titleTextSize;
        this.xTitle = xTitle;
        this.yTitle = yTitle;
        invalidate();
    }

    public void setLabels(float textSize, Typeface typeface, boolean showNumericXLabels, Map<Double, String> xTextLabels) {
        this.labelsTextSize = textSize;
        this.typeface = typeface;
        this.showNumericXLabels = showNumericXLabels;
        this.xTextLabels.clear();
        if (xTextLabels != null) {
            this.xTextLabels.putAll(xTextLabels);
        }
        invalidate();
    }

    // ---- pie charts

    /** color 0 picks a default colour. */
    public void addSlice(String label, double value, int color) {
        pie = true;
        sliceLabels.add(label);
        sliceValues.add(value);
        sliceColors.add(color);
        invalidate();
    }

    public void setPieStyle(float startAngle, boolean hole, boolean drawValues) {
        this.startAngle = startAngle;
        this.hole = hole;
        this.drawSliceValues = drawValues;
        invalidate();
    }

    // ---- output

    /** The chart at its laid-out size, or null while it has no size. */
    public Bitmap toBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        paint.setTypeface(typeface);
        if (pie) {
            drawPie(canvas);
        } else {
            drawLines(canvas);
        }
    }

    private void drawLines(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float left = Math.min(margins[1], w / 2f), top = Math.min(margins[0], h / 2f);
        float right = Math.max(left + 1, w - margins[3]), bottom = Math.max(top + 1, h - margins[2]);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(marginsColor);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(backgroundColor);
        canvas.drawRect(left, top, right, bottom, paint);

        double x0 = xMin, x1 = xMax, y0 = yMin, y1 = yMax;
        for (Line line : lines) {
            for (double[] p : line.points) {
                if (Double.isNaN(xMin)) x0 = Double.isNaN(x0) ? p[0] : Math.min(x0, p[0]);
                if (Double.isNaN(xMax)) x1 = Double.isNaN(x1) ? p[0] : Math.max(x1, p[0]);
                if (Double.isNaN(yMin)) y0 = Double.isNaN(y0) ? p[1] : Math.min(y0, p[1]);
                if (Double.isNaN(yMax)) y1 = Double.isNaN(y1) ? p[1] : Math.max(y1, p[1]);
            }
        }
        if (Double.isNaN(x0) || Double.isNaN(x1) || x1 <= x0) { x0 = Double.isNaN(x0) ? 0 : x0; x1 = x0 + 1; }
        if (Double.isNaN(y0) || Double.isNaN(y1) || y1 <= y0) { y0 = Double.isNaN(y0) ? 0 : y0; y1 = y0 + 1; }

        // axes
        paint.setStrokeWidth(1f);
        paint.setColor(axesColor);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // series, clipped to the plot area
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            int color = line.color != 0 ? line.color : DEFAULT_COLORS[i % DEFAULT_COLORS.length];
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            path.reset();
            for (int k = 0; k < line.points.size(); k++) {
                double[] p = line.points.get(k);
                float px = (float) (left + (p[0] - x0) / (x1 - x0) * (right - left));
                float py = (float) (bottom - (p[1] - y0) / (y1 - y0) * (bottom - top));
                if (k == 0) path.moveTo(px, py); else path.lineTo(px, py);
            }
            canvas.drawPath(path, paint);
            if (line.markers) {
                paint.setStyle(Paint.Style.FILL);
                for (double[] p : line.points) {
                    float px = (float) (left + (p[0] - x0) / (x1 - x0) * (right - left));
                    float py = (float) (bottom - (p[1] - y0) / (y1 - y0) * (bottom - top));
                    canvas.drawCircle(px, py, 2.5f, paint);
                }
            }
        }
        canvas.restore();

        // labels and titles
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(labelsColor);
        paint.setTextSize(labelsTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
            float px = (float) (left + (label.getKey() - x0) / (x1 - x0) * (right - left));
            canvas.drawText(label.getValue(), px, bottom + labelsTextSize, paint);
        }
        if (showNumericXLabels && xTextLabels.isEmpty()) {
            canvas.drawText(number(x0), left, bottom + labelsTextSize, paint);
            canvas.drawText(number(x1), right, bottom + labelsTextSize, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(number(y0), left - 2, bottom, paint);
        canvas.drawText(number(y1), left - 2, top + labelsTextSize, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(titlesColor);
        paint.setTextSize(axisTitleTextSize);
        if (xTitle != null && xTitle.trim().length() > 0) {
            canvas.drawText(xTitle.trim(), (left + right) / 2, h - 2, paint);
        }
        if (yTitle != null && yTitle.length() > 0) {
            canvas.save();
            canvas.rotate(-90, axisTitleTextSize, (top + bottom) / 2);
            canvas.drawText(yTitle, axisTitleTextSize, (top + bottom) / 2, paint);
            canvas.restore();
        }
        if (title != null && title.length() > 0) {
            paint.setTextSize(titleTextSize);
            canvas.drawText(title, w / 2f, Math.min(titleTextSize, top), paint);
        }
    }

    private void drawPie(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float size = Math.min(w, h) - 2;
        box.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        double total = 0;
        for (double v : sliceValues) {
            total += Math.max(0, v);
        }
        // With a hole the slices are drawn as a ring (thick arcs), so what lies behind shows through.
        float ring = size / 4;
        if (hole) {
            box.inset(ring / 2, ring / 2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        float angle = startAngle;
        for (int i = 0; i < sliceValues.size() && total > 0; i++) {
            float sweep = (float) (Math.max(0, sliceValues.get(i)) / total * 360.0);
            int color = sliceColors.get(i) != 0 ? sliceColors.get(i) : DEFAULT_COLORS[i % DEFAULT_COLORS.length];
            paint.setColor(color);
            canvas.drawArc(box, angle, sweep, !hole, paint);
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        if (drawSliceValues && total > 0 && !sliceValues.isEmpty()) {
            // The first slice's share, in the middle.
            paint.setColor(labelsColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Math.max(8f, size / 5));
            String text = Math.round(Math.max(0, sliceValues.get(0)) / total * 100) + "%";
            canvas.drawText(text, box.centerX(), box.centerY() + paint.getTextSize() / 3, paint);
        }
    }

    private static String number(double v) {
        return v == Math.rint(v) ? Long.toString((long) v) : String.format(java.util.Locale.US, "%.1f", v);
    }
}

/*
 * Drives Picture recording from SAX callbacks. The opening svg element starts recording and sets
 * the viewBox transform, each supported shape becomes a Path that fill paints at once, and the
 * closing svg element ends recording. Elements seen before svg opens or after it closes are
 * ignored because canvas is null then. limits gathers bounds in viewBox units, not picture pixels.
 * Set fromColor, toColor and flatMode before parsing, since fill reads them for every shape.
 */
package app.platform.main.common.ui.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that records a simple SVG document into a Picture of width x height: the svg
 * viewBox is scaled to that size, and rect, circle, ellipse, polygon, polyline and path elements
 * (path commands M, L, H, V, C, Q and Z) are filled with their fill colour. A fill of fromColor is
 * drawn as toColor; in flat mode every shape is drawn in black. limits collects the bounds of what
 * was drawn.
 */
public class SvgHandler extends DefaultHandler {
    public final Picture picture;
    public final int width;
    public final int height;
    public Canvas canvas;
    public Paint paint;
    public int fromColor;
    public int toColor;
    public boolean flatMode;
    /**
     * Starts inverted, so RectF.union copies the first real bounds. It stays inverted if nothing
     * is filled, and a shape with zero width or height never enters it.
     */
    public RectF limits = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

    /**
     * @param paint the paint to fill with, or null for an anti-aliased fill paint
     */
    public SvgHandler(Picture picture, int width, int height, Paint paint) {
        this.picture = picture;
        this.width = width;
        this.height = height;
        this.paint = paint != null ? paint : new Paint(Paint.ANTI_ALIAS_FLAG);
        // FILL is forced even on a paint passed in, so the caller's paint is changed and strokes
        // are never drawn.
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        String name = localName.isEmpty() ? qName : localName;
        if (name.equals("svg")) {
            canvas = picture.beginRecording(width, height);
            String viewBox = atts.getValue("viewBox");
            if (viewBox != null) {
                float[] box = numbers(viewBox);
                // The scale is applied first and the translate second, in scaled units, so the
                // viewBox origin lands at 0,0. For viewBox "10 10 20 20" and width 40, the scale
                // is 2 and (10,10) maps to the corner. Without a viewBox, SVG units are pixels.
                canvas.scale(width / box[2], height / box[3]);
                canvas.translate(-box[0], -box[1]);
            }
            return;
        }
        if (canvas == null) return;
        Path path = new Path();
        if (name.equals("rect")) {
            float x = number(atts, "x");
            float y = number(atts, "y");
            path.addRect(x, y, x + number(atts, "width"), y + number(atts, "height"), Path.Direction.CW);
        } else if (name.equals("circle")) {
            path.addCircle(number(atts, "cx"), number(atts, "cy"), number(atts, "r"), Path.Direction.CW);
        } else if (name.equals("ellipse")) {
            float cx = number(atts, "cx");
            float cy = number(atts, "cy");
            float rx = number(atts, "rx");
            float ry = number(atts, "ry");
            path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
        } else if (name.equals("polygon") || name.equals("polyline")) {
            float[] points = numbers(atts.getValue("points"));
            // Points are read in pairs and a trailing odd number is dropped. A polyline stays
            // open, while a polygon is closed back to its first point.
            for (int i = 0; i + 1 < points.length; i += 2) {
                if (i == 0) path.moveTo(points[i], points[i + 1]);
                else path.lineTo(points[i], points[i + 1]);
            }
            if (name.equals("polygon")) path.close();
        } else if (name.equals("path")) {
            parsePath(atts.getValue("d"), path);
        } else {
            // Other elements, g included, add no shape, so a group's fill or transform never
            // reaches its children.
            return;
        }
        fill(path, atts.getValue("fill"));
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName.isEmpty() ? qName : localName;
        if (name.equals("svg") && canvas != null) {
            picture.endRecording();
            canvas = null;
        }
    }

    public final void fill(Path path, String fill) {
        // "none" draws nothing and leaves limits unchanged. A missing fill, a named colour, or any
        // value not starting with "#" is drawn black.
        if ("none".equals(fill)) return;
        int color = Color.BLACK;
        if (!flatMode && fill != null && fill.startsWith("#")) {
            if (fill.length() == 4) {
                // A three-digit colour is widened by doubling each digit, e.g. "#f80" becomes
                // "#ff8800", because Color.parseColor takes six or eight digits.
                fill = "#" + fill.charAt(1) + fill.charAt(1) + fill.charAt(2) + fill.charAt(2)
                        + fill.charAt(3) + fill.charAt(3);
            }
            color = Color.parseColor(fill);
            // The comparison is on the full int, alpha included. A six-digit fill parses as
            // opaque, so fromColor must be opaque to ever match.
            if (color == fromColor) color = toColor;
        }
        paint.setColor(color);
        canvas.drawPath(path, paint);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        limits.union(bounds);
    }

    public static float number(Attributes atts, String name) {
        String value = atts.getValue(name);
        // A missing attribute counts as 0, and a value with units gives its leading number, e.g.
        // "12px" gives 12.
        return value == null ? 0 : numbers(value)[0];
    }

    /** The numbers in text, separated by spaces, commas or signs. */
    public static float[] numbers(String text) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?").matcher(text);
        java.util.List<Float> values = new java.util.ArrayList<>();
        while (matcher.find()) values.add(Float.parseFloat(matcher.group()));
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = values.get(i);
        return result;
    }

    /** Adds the commands of a path "d" attribute to path; lower-case commands are relative. */
    public static void parsePath(String d, Path path) {
        // Each match is one command letter plus all the text up to the next command letter. e and
        // E are not command letters, so exponents stay inside the number text.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("([MmLlHhVvCcQqZz])([^MmLlHhVvCcQqZz]*)").matcher(d);
        float x = 0;
        float y = 0;
        float startX = 0;
        float startY = 0;
        while (matcher.find()) {
            char command = matcher.group(1).charAt(0);
            boolean relative = Character.isLowerCase(command);
            float[] n = numbers(matcher.group(2));
            float ox = relative ? x : 0;
            float oy = relative ? y : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    // After the first pair, any further pairs of an M are line segments; the first
                    // pair also marks the point Z returns to.
                    for (int i = 0; i + 1 < n.length; i += 2) {
                        x = (relative ? x : 0) + n[i];
                        y = (relative ? y : 0) + n[i + 1];
                        if (i == 0) {
                            path.moveTo(x, y);
                            startX = x;
                            startY = y;
                        } else path.lineTo(x, y);
                    }
                    break;
                case 'L':
                    for (int i = 0; i + 1 < n.length; i += 2) {
                        x = (relative ? x : 0) + n[i];
                        y = (relative ? y : 0) + n[i + 1];
                        path.lineTo(x, y);
                    }
                    break;
                case 'H':
                    for (float value : n) {
                        x = (relative ? x : 0) + value;
                        path.lineTo(x, y);
                    }
                    break;
                case 'V':
                    for (float value : n) {
                        y = (relative ? y : 0) + value;
                        path.lineTo(x, y);
                    }
                    break;
                case 'C':
                    // Each segment is relative to its own start point, so ox and oy are recomputed
                    // for every group of six. For example, from (10,10), "c 1 1 2 2 3 3" gives
                    // controls (11,11) and (12,12) and ends at (13,13).
                    for (int i = 0; i + 5 < n.length; i += 6) {
                        ox = relative ? x : 0;
                        oy = relative ? y : 0;
                        path.cubicTo(ox + n[i], oy + n[i + 1], ox + n[i + 2], oy + n[i + 3], ox + n[i + 4], oy + n[i + 5]);
                        x = ox + n[i + 4];
                        y = oy + n[i + 5];
                    }
                    break;
                case 'Q':
                    for (int i = 0; i + 3 < n.length; i += 4) {
                        ox = relative ? x : 0;
                        oy = relative ? y : 0;
                        path.quadTo(ox + n[i], oy + n[i + 1], ox + n[i + 2], oy + n[i + 3]);
                        x = ox + n[i + 2];
                        y = oy + n[i + 3];
                    }
                    break;
                case 'Z':
                    path.close();
                    // Resetting the current point to the subpath start makes a relative command
                    // after Z begin from there.
                    x = startX;
                    y = startY;
                    break;
            }
        }
    }
}

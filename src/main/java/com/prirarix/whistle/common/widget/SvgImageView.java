/*
 * An image view whose bitmap is drawn from an SVG raw resource named by the svg_raw_resource
 * attribute. getBitmap renders at the view's current size through createSvgBitmap. That method
 * parses the SVG with a SAX reader whose SvgHandler records into a Picture, then draws the Picture
 * onto a new ARGB_8888 bitmap. With no resource set, the bitmap is filled with opaque black
 * instead.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.svgandroid.SVGParseException;

import app.platform.main.common.ui.svg.SvgHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SvgImageView extends BaseImageView {

    public int svgRawResource; //svg在raw中的资源ID

    public SvgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        // Defaults to 0 when the attribute is missing, which createSvgBitmap treats as no SVG.
        svgRawResource = typedArray.getResourceId(R.styleable.CustomShapeImageView_svg_raw_resource, 0);
        typedArray.recycle();
    }

    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        svgRawResource = typedArray.getResourceId(R.styleable.CustomShapeImageView_svg_raw_resource, 0);
        typedArray.recycle();
    }

    @Override
    public Bitmap getBitmap() {
        // Uses the view's current width and height, so calling this before layout, while both are
        // 0, makes Bitmap.createBitmap throw.
        return createSvgBitmap(context, getWidth(), getHeight(), svgRawResource);
    }

    public static Bitmap createSvgBitmap(Context context, int width, int height, int svgRawResource) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        // Only positive IDs are read; 0 or a negative value draws a black rectangle covering the
        // whole bitmap.
        if (svgRawResource > 0) {
            InputStream inputStream = context.getResources().openRawResource(svgRawResource);
            Picture picture = generatePictureFromSvg(inputStream, width, height);
            canvas.drawPicture(picture);
        } else {
            canvas.drawRect(new RectF(0, 0, width, height), paint);
        }
        return bitmap;
    }

    private static Picture generatePictureFromSvg(InputStream svg, int width, int height) {
        final XMLReader xr;
        try {
            System.currentTimeMillis();

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            xr = sp.getXMLReader();
            Picture picture = new Picture();
            // The handler receives picture and the target size, and the parser feeds it the
            // document as it streams through.
            SvgHandler handler = new SvgHandler(picture, width, height, null);
            handler.fromColor = 0;
            handler.toColor = 0;
            handler.flatMode = false;
            xr.setContentHandler(handler);
            xr.parse(new InputSource(svg));
            Float.isInfinite(handler.limits.top);
            return picture;
        } catch (Exception e) {
            // Any parse or I/O failure surfaces as an unchecked SVGParseException, so
            // createSvgBitmap and getBitmap throw rather than return a blank bitmap.
            throw new SVGParseException(e);
        }
    }

}

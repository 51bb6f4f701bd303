/*
 * Applies one of four bundled Whitney fonts to a TextView, chosen from the typeface int read from
 * the view's XML attributes, with medium as the default. Each constructor lets TextView finish its
 * own setup before parseAttributes, so setTypeface applies on top of any style the super
 * constructor set. Fonts load lazily from assets through the static getRoboto and are cached in
 * static fields of Roboto, so every view with the same font shares one Typeface object.
 */
package com.telralin.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telralin.R;

/**
 * TextView that draws its text with one of the bundled Whitney fonts.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);

        // Outside edit mode only, because in the layout editor (where isInEditMode is true) the
        // font is not loaded and the default typeface stays.
        if (!isInEditMode()) {
            parseAttributes(null);
        }
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            parseAttributes(attrs);
        }
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            parseAttributes(attrs);
        }
    }

    private void parseAttributes(AttributeSet attrs) {
        int typeface;
        if (attrs == null) {
            typeface = Roboto.WHITNEY_MEDIUM;
        } else {
            // recycle is called after the single read because the TypedArray is a shared resource
            // that must be released once read.
            TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            typeface = values.getInt(R.styleable.RobotoTextView_typeface, Roboto.WHITNEY_MEDIUM);
            values.recycle();
        }

        setTypeface(getRoboto(typeface));
    }

    /**
     * Changes the font after construction with the same mapping, so an unknown value such as 9
     * gives medium.
     */
    public void setRobotoTypeface(int typeface) {
        setTypeface(getRoboto(typeface));
    }

    private Typeface getRoboto(int typeface) {
        return getRoboto(getContext(), typeface);
    }

    /**
     * Only 0, 1 and 3 match a case; 2 and any other int fall through to default, for example -1
     * returns Whitney-Medium, and each file is read once, then served from its cache field.
     */
    public static Typeface getRoboto(Context context, int typeface) {
        switch (typeface) {
            case Roboto.WHITNEY_BOOK:
                if (Roboto.sWhitneyBook == null)
                    Roboto.sWhitneyBook = Typeface.createFromAsset(context.getAssets(), "fonts/Whitney-Book.otf");
                return Roboto.sWhitneyBook;
            case Roboto.WHITNEY_LIGHT:
                if (Roboto.sWhitneyLight == null)
                    Roboto.sWhitneyLight = Typeface.createFromAsset(context.getAssets(), "fonts/Whitney-Light.otf");
                return Roboto.sWhitneyLight;
            case Roboto.WHITNEY_SEMIBOLD:
                if (Roboto.sWhitneySemibold == null)
                    Roboto.sWhitneySemibold = Typeface.createFromAsset(context.getAssets(), "fonts/Whitney-Semibold.otf");
                return Roboto.sWhitneySemibold;
            default:
                if (Roboto.sWhitneyMedium == null)
                    Roboto.sWhitneyMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Whitney-Medium.otf");
                return Roboto.sWhitneyMedium;
        }
    }

    /**
     * Holds the typeface codes and the per-font caches that getRoboto fills on first use.
     */
    public static class Roboto {

        public static final int WHITNEY_LIGHT = 0;
        public static final int WHITNEY_BOOK = 1;
        public static final int WHITNEY_MEDIUM = 2;
        public static final int WHITNEY_SEMIBOLD = 3;

        private static Typeface sWhitneyBook;
        private static Typeface sWhitneyLight;
        private static Typeface sWhitneyMedium;
        private static Typeface sWhitneySemibold;

    }
}

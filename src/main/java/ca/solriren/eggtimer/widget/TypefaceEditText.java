/*
 * An EditText that applies a font from assets/fonts/<name>.ttf, named by the typeface attribute
 * declared in the TypefaceTextView styleable. Loaded fonts live in a static LRU cache that belongs
 * to this class alone. A font that the other two widgets also use is therefore loaded once per
 * class.
 */
package ca.solriren.eggtimer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.collection.LruCache;

import ca.solriren.eggtimer.R;

public class TypefaceEditText extends EditText {

    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TypefaceTextView, 0, 0);
        try {
            String typefaceAssetPath = ta.getString(R.styleable.TypefaceTextView_typeface);
            
            if (isInEditMode() || TextUtils.isEmpty(typefaceAssetPath)) {
            	return;
            }

        	Typeface typeface = sTypefaceCache.get(typefaceAssetPath);
        	
        	if (typeface == null) {
        		// On a cache miss, the font is created from assets and stored, so later EditTexts
        		// with the same name reuse it.
        		typeface = Typeface.createFromAsset(context.getAssets(), String
        				.format("fonts/%s.ttf", typefaceAssetPath));
        		sTypefaceCache.put(typefaceAssetPath, typeface);
        	}

        	setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        } finally {
            // Runs on the early return as well, so the styled attributes are released on every
            // path.
            ta.recycle();
        }
    }
}

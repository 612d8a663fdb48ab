// Replacement for Volley (the project's fork is not served): a GET answered with the body decoded as a Bitmap,
// scaled to the given size (callers ask FIT_XY); a body that doesn't decode is an error.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageRequest extends Request<Bitmap> {

    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config decodeConfig;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.decodeConfig = decodeConfig;
    }

    @Override
    protected Bitmap parseResponse(byte[] data, String charset) throws VolleyError {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = decodeConfig;
        Bitmap bitmap = data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new VolleyError("image not decoded");
        }
        if (maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
    }
}

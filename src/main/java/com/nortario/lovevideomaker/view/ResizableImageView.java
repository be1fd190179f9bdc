/*
 * An ImageView subclass that passes the three standard constructors to ImageView and adds nothing
 * more; the AttributeSet forms let layouts inflate it.
 */
package com.nortario.lovevideomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView used for gallery pictures.
 */
public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

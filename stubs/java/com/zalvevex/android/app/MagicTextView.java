package com.zalvevex.android.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the outside MagicTextView widget: the app uses only its TextView behaviour.
 */
public class MagicTextView extends TextView
{
    public MagicTextView(Context context)
    {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}

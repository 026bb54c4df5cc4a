/*
 * Text view that imitates letter spacing. It keeps the plain text and displays a copy with a
 * non-breaking space between each pair of characters, each space stretched or squeezed
 * horizontally by the spacing value. getText returns the kept text, not the displayed copy, and
 * changing either the text or the spacing rebuilds the copy.
 */
package com.zalvevex.android.app;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends MagicTextView {
    private float letterSpacing = 0.0f;
    // No initializer: it would run after TextView's constructor has set the text from the layout.
    private CharSequence text;

    // Puts a non-breaking space between characters and scales each space by the spacing
    private void applyLetterSpacing() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < this.text.length(); i++) {
            builder.append(this.text.charAt(i));
            if (i + 1 < this.text.length()) {
                builder.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());

        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // Spaces land on odd indexes: "abc" becomes a, space, b, space, c with spans at 1
                // and 3. Scale is (spacing + 1) / 10, so spacing 0 gives 0.1 and spacing 9 gives
                // 1.0.
                finalText.setSpan(new ScaleXSpan((this.letterSpacing + 1.0f) / 10.0f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        super.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applyLetterSpacing();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null is stored as an empty string, so applyLetterSpacing never reads null.
        this.text = text == null ? "" : text;
        applyLetterSpacing();
    }
}

package framework.game.sdk.lib.internal.common.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;

/** Builds a SpannableString: bold ranges and clickable ranges over one text. */
public class SpannableTextBuilder {
    private final SpannableString text;

    private SpannableTextBuilder(CharSequence text) {
        this.text = new SpannableString(text);
    }

    public static SpannableTextBuilder of(CharSequence text) {
        return new SpannableTextBuilder(text);
    }

    /** Sets the characters from start to end (exclusive) in bold. */
    public SpannableTextBuilder styleRange(int start, int end) {
        text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableTextBuilder setClickableSpan(ClickableSpan span, int start, int end) {
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableString build() {
        return text;
    }
}

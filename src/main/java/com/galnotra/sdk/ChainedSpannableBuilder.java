/*
 * Extends SpannableStringBuilder so spanned appends can be chained, since each call returns this
 * builder.
 */
package com.galnotra.sdk;

import android.text.SpannableStringBuilder;

/**
 * A SpannableStringBuilder that enables chained calls when appending spanned text.
 */
public final class ChainedSpannableBuilder extends SpannableStringBuilder {

    public final ChainedSpannableBuilder appendSpan(CharSequence seq, Object what, int flags) {
        // Lengths before and after the append bound the span to just the new text; e.g. 5 chars
        // plus "ab" spans 5 to 7.
        int start = length();
        append(seq);
        int end = length();
        setSpan(what, start, end, flags);
        return this;
    }

    @Override
    public final SpannableStringBuilder append(final CharSequence seq, final Object what, final int flags) {
        return appendSpan(seq, what, flags);
    }

}

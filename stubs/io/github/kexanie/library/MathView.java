/*
 * Stand-in for kexanie's MathView, a MathJax renderer that is not served: it keeps the MathJax
 * configuration and shows the TeX text it is given as plain text.
 */
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MathView extends TextView {
    private String config;

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void config(String config) {
        this.config = config;
    }
}

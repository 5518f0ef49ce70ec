/* Stand-in for the PDF viewer library's scroll handle (see PDFView): it shows nothing. */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}

/* Stand-in for the PDF viewer library's listener (see PDFView). */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}

/*
 * Stand-in for the PDF viewer library's view (a PDF renderer is not rebuilt here). It counts the
 * pages of the document it is handed, reports them through the callbacks of its builder and shows
 * the current page number; bytes that are not a PDF are reported to onError.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPage;
    private int mPageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public int getCurrentPage() {
        return mPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount > 0) {
            // Draws only centered page text such as "3 / 10"; the library's view renders the pages
            // themselves.
            canvas.drawText((mPage + 1) + " / " + mPageCount, getWidth() / 2f, getHeight() / 2f, mPaint);
        }
    }

    static int countPages(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            return -1;
        }
        int count = 0;
        Matcher matcher = PAGE.matcher(text);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {
        private final byte[] mBytes;
        private int mDefaultPage;
        private OnPageChangeListener mOnPageChange;
        private OnErrorListener mOnError;
        private OnLoadCompleteListener mOnLoad;

        Configurator(byte[] bytes) {
            mBytes = bytes;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mOnPageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            mOnError = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mOnLoad = listener;
            return this;
        }

        /**
         * The listener is dropped, so no page error reaches it; the library reports per-page
         * render failures through it.
         */
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        /**
         * Scroll handle, spacing and fit policy are ignored here, unlike the library, which
         * applies them to layout and scrolling.
         */
        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator spacing(int spacingDp) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        /**
         * Runs synchronously; the library decodes in the background and calls back later.
         */
        public void load() {
            int pages = mBytes == null ? -1 : countPages(mBytes);
            if (pages <= 0) {
                mPageCount = 0;
                if (mOnError != null) {
                    mOnError.onError(new IllegalArgumentException("not a PDF document"));
                }
                invalidate();
                return;
            }
            mPageCount = pages;
            mPage = Math.max(0, Math.min(mDefaultPage, pages - 1));
            if (mOnLoad != null) {
                mOnLoad.loadComplete(pages);
            }
            if (mOnPageChange != null) {
                mOnPageChange.onPageChanged(mPage, pages);
            }
            invalidate();
        }
    }
}

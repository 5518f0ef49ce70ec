package sp.app.android.view.circular_pager;

/**
 * Translation is the visible left edge of the scaled page, not the view's raw translationX. All
 * fields start at 0, so the page has zero width until both setReferenceWidth and setScale are
 * called.
 */
class PageLayoutParams {
    private float mTranslation;
    private float mScale;
    private float mWidth;

    void setReferenceWidth(float width) {
        mWidth = width;
    }

    float getReferenceWidth() {
        return mWidth;
    }

    void setScale(float scale) {
        mScale = scale;
    }

    float getScale() {
        return mScale;
    }

    void setTranslation(float translation) {
        mTranslation = translation;
    }

    float getTranslation() {
        return mTranslation;
    }

    /**
     * Uses the other page's scaled width. Example: translation 100, width 200, scale 0.5, offset
     * 10 gives 100 + 100 + 10 = 210.
     */
    void placeToRightOf(PageLayoutParams otherParams, float offset) {
        mTranslation = otherParams.mTranslation + otherParams.mWidth * otherParams.mScale + offset;
    }

    /**
     * Uses this page's own scaled width, so its scale and width must be set first. Example: other
     * at 100, own width 200, scale 0.5, offset 10 gives -10.
     */
    void placeToLeftOf(PageLayoutParams otherParams, float offset) {
        mTranslation = otherParams.mTranslation - mWidth * mScale - offset;
    }

    /**
     * Example: width 100, scale 0.8, translation 50 gives translationX 40; scaling about the
     * centre moves the edge back to 50.
     */
    void applyToPage(Page page) {
        if (page == null || page.view == null) {
            return;
        }

        page.view.setScaleY(mScale);
        page.view.setScaleX(mScale);
        page.view.setTranslationX(mTranslation - getTranslationForScaleFix());
    }

    /**
     * Visible when the scaled span overlaps the open range from -parentPadding to parentWidth -
     * parentPadding. Merely touching either end counts as hidden.
     */
    boolean isVisible(float parentWidth, float parentPadding) {
        float left = mTranslation;
        float right = left + mWidth * mScale;
        return right > -parentPadding && left < parentWidth - parentPadding;
    }

    /**
     * Calculate the translation value that compensates for scale
     *
     * When a view is scaled, it shrinks from both sides on the horizontal axis by the
     * factor scale.
     * So for example:
     * if we start with a view of width 100px and then set the scale to 0.8, the view will
     * shrink to 80px, but will shrink by 10px from each side, so its visible left edge ends up
     * 10px to the right of its unscaled left edge.
     * This method is used to compensate for that shift so the visible left edge matches the
     * stored translation.
     *
     * @return the translation that compensates for the shrink caused by scale
     */
    private float getTranslationForScaleFix() {
        return (mWidth * (1 - mScale)) / 2;
    }
}

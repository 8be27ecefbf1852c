/*
 * Extends the platform VideoView to size itself from a stored video width and height according to
 * a ScalableType. onMeasure starts from the size the parent offers, then letterboxes, crops with a
 * centering shift, scales height to width, or keeps the offered size. Any other type falls back to
 * VideoView's own measuring, and that includes the CENTER_TOP_CROP that CastVideoProxy sets.
 */
package com.evmelix.castkit.widget.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CastVideoView extends VideoView {

    private ScalableType scalableType = ScalableType.NONE;
    /**
     * Zero means unknown, which turns off the NONE and CENTER_CROP adjustments.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private Integer mVideoType;

    public CastVideoView(Context context) {
        super(context);
    }

    public CastVideoView(Context context, int videoWidth, int videoHeight) {
        super(context);
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    public CastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalHeight;
        int finalWidth;

        // With a 0 default this is the parent's offered size, or 0 under an UNSPECIFIED spec.
        int viewWidth = getDefaultSize(0, widthMeasureSpec);
        int viewHeight = getDefaultSize(0, heightMeasureSpec);

        if (this.scalableType == ScalableType.NONE) {
            if (this.mVideoWidth > 0 && this.mVideoHeight > 0) {
                // Cross-multiplying compares aspect ratios without division. A 1080x1920 view with
                // 1920x1080 video gives 3686400 > 1166400, so the height becomes 1080*1080/1920 =
                // 607.
                if (this.mVideoWidth * viewHeight > viewWidth * this.mVideoHeight) {
                    viewHeight = viewWidth * this.mVideoHeight / this.mVideoWidth;
                } else if (this.mVideoWidth * viewHeight < viewWidth * this.mVideoHeight) {
                    viewWidth = viewHeight * this.mVideoWidth / this.mVideoHeight;
                }
            }
        } else if (this.scalableType == ScalableType.FIT_CENTER) {
            // Keeps the default view size.
        } else if(this.scalableType == ScalableType.CENTER_CROP) {

            if (viewWidth > 0 && viewHeight > 0 &&
                    this.mVideoWidth > 0 && this.mVideoHeight > 0) {

                float viewRatio = (float) viewWidth / (float) viewHeight;
                float videoRatio = (float) mVideoWidth / (float) mVideoHeight;

                // Crop fills the view by enlarging one dimension and shifts the view by half the
                // overflow to center it. Example: a 1080x1920 view with 1920x1080 video gives
                // width 1920*1920/1080 = 3413 and X = -(3413-1080)/2 = -1166.5. The shift of an
                // earlier pass is undone first.
                setTranslationX(0);
                setTranslationY(0);
                // Equal ratios keep the size with no shift. For example, a 1000x500 view with
                // 1600x900 video gives a height of 900*1000/1600 = 562 and Y = -31.
                if (viewRatio > videoRatio) {
                    finalHeight = (mVideoHeight * viewWidth) / mVideoWidth;
                    float offsetY = (float) -(finalHeight - viewHeight) / 2;
                    setY(offsetY);
                    viewHeight = finalHeight;
                } else if (viewRatio < videoRatio) {
                    finalWidth = (mVideoWidth * viewHeight) / mVideoHeight;
                    float offsetX = (float) -(finalWidth - viewWidth) / 2;
                    setX(offsetX);
                    viewWidth = finalWidth;
                }
            }


        }
        else if (this.scalableType == ScalableType.FIT_XY) {
            // A width of 540 with 1080x1920 video gives a height of 960, and a zero video height
            // gives a zero measured height.
            if (mVideoWidth > 0) {
                viewHeight = viewWidth == mVideoWidth ? mVideoHeight : (mVideoHeight * viewWidth) / mVideoWidth;
            }
        } else {
            // The stored video size plays no part in this fallback.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setScalableType(ScalableType mScalableType) {
        this.scalableType = mScalableType;
    }

    public void setShapeType(Integer mVType) {
        this.mVideoType = mVType;
    }

    /**
     * setZOrderMediaOverlay only takes effect if it is called before the view's window is
     * attached.
     */
    public void setOverlap() {
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setZOrderMediaOverlay(true);
    }

    /**
     * Nothing here requests a layout, so the size is used only from the next measure pass.
     */
    public void setVideoDimension(int mWidth, int mHeight) {
        this.mVideoWidth = mWidth;
        this.mVideoHeight = mHeight;
    }

}

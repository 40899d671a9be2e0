/*
 * At construction the button adds itself to the Activity's decor view as a SIZE-pixel square
 * placed SIZE pixels from the top, and it passes itself to Picasso as the Target, so a loaded
 * bitmap replaces the orange oval. Touch handling measures raw screen offsets from the down event,
 * so a drag follows the finger. A gesture counts as a tap only if it never passed the touch slop.
 */
package cn.galsavo.core.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * The floating button over the Activity's window: dragging moves it, a tap runs its click
 * listener. Until its image arrives it shows a plain round placeholder with a word.
 */
public class CustomeMovebutton extends TextView implements Target {
    /**
     * SIZE is in pixels, not dp; it sets width, height and top margin, and divided by four it
     * gives the 30 px text size.
     */
    private static final int SIZE = 120;
    private final int touchSlop;
    private float downX, downY, startX, startY;
    private boolean moved;

    public CustomeMovebutton(Context context, String imageUrl, boolean isShow) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(Color.parseColor("#ff8a00"));
        setBackgroundDrawable(placeholder);
        setText("中心");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE / 4);
        setGravity(Gravity.CENTER);
        setVisibility(isShow ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SIZE, SIZE, Gravity.LEFT | Gravity.TOP);
        params.topMargin = SIZE;
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this, params);
        Picasso.with(context).load(imageUrl).into(this);
    }

    public void showButton() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hideButton() {
        setVisibility(View.GONE);
    }

    public boolean isShowPanda() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because event-relative ones would shift as the view
                // itself moves; the view's position at down is the base for every offset.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once moved is set the slop test is skipped. With a slop of 24, dx 10 does
                // nothing, dx 30 moves the button to startX+30, and a later dx 5 moves it to
                // startX+5.
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    setX(startX + dx);
                    setY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that crossed the slop ends without performClick, so a drag never
                // triggers the click listener.
                if (!moved) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        setText("");
    }

    /**
     * On failure the orange oval and its word stay in place.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}

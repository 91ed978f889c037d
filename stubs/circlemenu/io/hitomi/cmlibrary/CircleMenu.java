// Stand-in for the circle-menu library (io.hitomi.cmlibrary), which no registry serves; written from the app's calls.
package io.hitomi.cmlibrary;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A main button in the centre that opens and closes the menu; open, the sub-menu buttons sit on a
 * circle round it. Tapping a sub-menu button reports its index in addSubMenu order.
 */
public class CircleMenu extends FrameLayout {

    private ImageButton mainButton;
    private final List<ImageButton> subButtons = new ArrayList<>();
    private int openIconRes;
    private int closeIconRes;
    private boolean opened;
    private OnMenuSelectedListener onMenuSelectedListener;
    private OnMenuStatusChangeListener onMenuStatusChangeListener;

    public CircleMenu(Context context) {
        super(context);
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleMenu setMainMenu(int color, int openIconRes, int closeIconRes) {
        this.openIconRes = openIconRes;
        this.closeIconRes = closeIconRes;
        if (mainButton == null) {
            mainButton = newButton(color, 64);
            mainButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opened) {
                        closeMenu();
                    } else {
                        openMenu();
                    }
                }
            });
        }
        mainButton.setImageResource(opened ? closeIconRes : openIconRes);
        return this;
    }

    public CircleMenu addSubMenu(int color, int iconRes) {
        final int index = subButtons.size();
        ImageButton button = newButton(color, 48);
        button.setImageResource(iconRes);
        button.setVisibility(opened ? VISIBLE : GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuSelectedListener != null) {
                    onMenuSelectedListener.onMenuSelected(index);
                }
            }
        });
        subButtons.add(button);
        return this;
    }

    public CircleMenu setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        onMenuSelectedListener = listener;
        return this;
    }

    public CircleMenu setOnMenuStatusChangeListener(OnMenuStatusChangeListener listener) {
        onMenuStatusChangeListener = listener;
        return this;
    }

    public void openMenu() {
        if (!opened) {
            setOpened(true);
        }
    }

    public void closeMenu() {
        if (opened) {
            setOpened(false);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Opening and closing here switch the sub-buttons' visibility and the main button's icon at
     * once and tell the status listener straight away, unlike the library, which animates both.
     */
    private void setOpened(boolean open) {
        opened = open;
        for (ImageButton button : subButtons) {
            button.setVisibility(open ? VISIBLE : GONE);
        }
        if (mainButton != null) {
            mainButton.setImageResource(open ? closeIconRes : openIconRes);
        }
        if (onMenuStatusChangeListener != null) {
            if (open) {
                onMenuStatusChangeListener.onMenuOpened();
            } else {
                onMenuStatusChangeListener.onMenuClosed();
            }
        }
    }

    private ImageButton newButton(int color, int sizeDp) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        ImageButton button = new ImageButton(getContext());
        button.setBackground(circle);
        button.setScaleType(ImageButton.ScaleType.CENTER_INSIDE);
        int size = dp(sizeDp);
        button.setPadding(size / 6, size / 6, size / 6, size / 6);
        addView(button, new LayoutParams(size, size));
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dp(240);
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(size, widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resolveSize(size, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int cx = (right - left) / 2;
        int cy = (bottom - top) / 2;
        if (mainButton != null) {
            place(mainButton, cx, cy);
        }
        int radius = Math.min(cx, cy) - dp(24);
        for (int i = 0; i < subButtons.size(); i++) {
            double angle = Math.toRadians(-90 + 360.0 * i / subButtons.size());
            place(subButtons.get(i), cx + (int) (radius * Math.cos(angle)), cy + (int) (radius * Math.sin(angle)));
        }
    }

    private void place(View child, int x, int y) {
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
    }
}

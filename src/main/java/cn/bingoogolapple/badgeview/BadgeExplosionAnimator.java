/*
 * Runs a particle burst where a badge disappears. The constructor samples a 15x15 grid of colours
 * from the badge bitmap into particles. The animator then drives a value from 0 to 1.4 over 300
 * ms, and each draw call moves every particle along an arc for the current value. The owning view
 * must call draw from its own drawing pass. Start and every draw invalidate the enlarged spread
 * area, which keeps frames coming until the animator stops. Particle sizes are held in static
 * fields, so each new animator resets them for all instances.
 */
package cn.bingoogolapple.badgeview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import android.animation.ValueAnimator;

import java.util.Random;

/**
 * 气泡爆炸效果动画
 */
public class BadgeExplosionAnimator extends ValueAnimator {
    /**
     * 动画时长
     */
    public static final int DURATION = 300;

    // 最大进度（能够超出0~1的range）
    private static final float MAX_PROGRESS = 1.4f;

    // 扩张系数（刷新区域向四周扩大的倍数）
    private static final int EXPAND_FACTOR = 3;

    // 粒子尺寸参数
    private static float maxRadius;
    private static float jitterRange;
    private static float baseRadius;
    private static float minRadius;

    // 加速插值器
    private static final Interpolator interpolator = new AccelerateInterpolator(0.6f);

    // 粒子集合
    private Particle[] particles;
    // 画笔
    private Paint paint;

    // 气泡范围
    private Rect badgeBounds;
    // 散开范围=粒子的范围
    private Rect spreadBounds;

    // 当前气泡view
    private BGADragBadgeView badgeView;

    /**
     * @param badgeView    需要显示气泡的view
     * @param badgeBounds  气泡边界
     * @param badgeBitmap  气泡内容的像素图
     */
    public BadgeExplosionAnimator(BGADragBadgeView badgeView, Rect badgeBounds, Bitmap badgeBitmap) {
        // The range ends at 1.4 rather than 1 so particles keep moving and growing past their base
        // endpoint; update divides by MAX_PROGRESS to get back to 0..1.
        setFloatValues(new float[]{0, MAX_PROGRESS});
        setDuration(DURATION);
        setInterpolator(interpolator);

        maxRadius = BGABadgeViewUtil.dp2px(badgeView.getContext(), 5f);
        jitterRange = BGABadgeViewUtil.dp2px(badgeView.getContext(), 20f);
        baseRadius = BGABadgeViewUtil.dp2px(badgeView.getContext(), 2f);
        minRadius = BGABadgeViewUtil.dp2px(badgeView.getContext(), 1f);

        // 画笔
        paint = new Paint();
        // 当前气泡view
        this.badgeView = badgeView;
        // 气泡边界
        this.badgeBounds = badgeBounds;

        // 散开边界（粒子的最大边界）
        spreadBounds = new Rect(badgeBounds.left - badgeBounds.width() * EXPAND_FACTOR,
                badgeBounds.top - badgeBounds.height() * EXPAND_FACTOR,
                badgeBounds.right + badgeBounds.width() * EXPAND_FACTOR,
                badgeBounds.bottom + badgeBounds.height() * EXPAND_FACTOR);

        // 粒子集合（15x15）
        particles = new Particle[15 * 15];

        Random random = new Random(System.currentTimeMillis());
        // Dividing by 17 places the 15 sample points one interval in from each edge; e.g. a 34 px
        // wide bitmap gives interval 2 and samples x = 2, 4, ..., 30, while a bitmap under 17 px
        // on an axis gives 0 and every sample reads row or column 0.
        int wInterval = badgeBitmap.getWidth() / (15 + 2);
        int hInterval = badgeBitmap.getHeight() / (15 + 2);

        // 填充粒子
        for (int iy = 0; iy < 15; ++iy) {
            for (int ix = 0; ix < 15; ++ix) {
                particles[iy * 15 + ix] =
                        createParticle(badgeBitmap.getPixel((ix + 1) * wInterval, (iy + 1) * hInterval), random);
            }
        }
    }

    private Particle createParticle(int c, Random r) {
        Particle p = new Particle();
        p.color = c;// 粒子颜色
        p.radius = baseRadius;// 粒子半径
        // About one particle in five gets a target radius between base and max and grows; the rest
        // shrink toward a value between min and base.
        if (r.nextFloat() < 0.2f) {// 粒子目标半径
            p.targetRadius = baseRadius + (maxRadius - baseRadius) * r.nextFloat();
        } else {
            p.targetRadius = minRadius + (baseRadius - minRadius) * r.nextFloat();
        }

        // 粒子点运动所需信息
        float lifeTime = r.nextFloat();
        p.peakHeight = badgeBounds.height() * (0.2f + 0.18f * r.nextFloat());
        // lifeTime only picks a category: under 0.2 keeps the plain peak and full drift, otherwise
        // the peak is raised and drift is cut to 60% (below 0.8) or 30%.
        p.peakHeight = lifeTime < 0.2f ? p.peakHeight : p.peakHeight + p.peakHeight * 0.2f * r.nextFloat();

        p.driftX = badgeBounds.height() * (r.nextFloat() - 0.5f) * 1.8f;
        p.driftX = lifeTime < 0.2f ? p.driftX : (lifeTime < 0.8f ? p.driftX * 0.6f : p.driftX * 0.3f);

        // These coefficients reduce update's y formula to y = originY + 4 * peakHeight * (m*m - m)
        // for mapped progress m, so at m = 0.5 the particle is peakHeight above its origin, at m =
        // 1 it is back level, and beyond that it falls lower.
        p.arcFactor = 4 * p.peakHeight / p.driftX;
        p.arcCurvature = -p.arcFactor / p.driftX;

        // 粒子原点
        p.originX = badgeBounds.centerX() + jitterRange * (r.nextFloat() - 0.5f) + badgeBounds.width() / 2;
        p.x = p.originX;
        p.originY = p.y = badgeBounds.centerY() + jitterRange * (r.nextFloat() - 0.5f);

        // 透明度
        p.fadeInEnd = 0.14f * r.nextFloat();
        p.fadeOutStart = 0.4f * r.nextFloat();
        p.alpha = 1;

        return p;
    }

    private void invalidateArea() {
        badgeView.postInvalidate(spreadBounds.left, spreadBounds.top, spreadBounds.right, spreadBounds.bottom);
    }

    @Override
    public void start() {
        super.start();
        // Invalidating after starting makes the view call draw, which then repeats the
        // invalidation on every frame.
        invalidateArea();// 刷新
    }

    public void draw(Canvas canvas) {
        // Before start and after the animator ends nothing is drawn and no invalidation is posted,
        // which ends the redraw loop.
        if (isStarted()) {
            // 遍历粒子
            for (Particle p : particles) {
                // 取动画进度 更新粒子
                p.update((float) getAnimatedValue());
                if (p.alpha > 0) {// 粒子有效
                    paint.setColor(p.color);
                    paint.setAlpha((int) (Color.alpha(p.color) * p.alpha));
                    canvas.drawCircle(p.x, p.y, p.radius, paint);// 画粒子(x, y, 半径)
                }
            }
            // 刷新
            invalidateArea();
        }
    }

    private class Particle {
        float x;// 粒子x点位置
        float y;// 粒子y点位置
        float originX;// 粒子原点x点位置
        float originY;// 粒子原点y点位置
        int color;// 粒子颜色
        float radius;// 粒子半径
        float alpha;// 粒子透明度
        float targetRadius;// 粒子目标半径
        float arcFactor;// 粒子系数
        float arcCurvature;// 粒子曲度
        float driftX;// 粒子偏移x距离
        float peakHeight;// 粒子高峰值
        float fadeInEnd;// 粒子淡入结束
        float fadeOutStart;// 粒子淡出开始

        /**
         * @param progress [0,1.4]
         */
        public void update(float progress) {
            progress /= MAX_PROGRESS;// 将progress映射到[0, 1]之间
            if (progress < fadeInEnd || progress > 1 - fadeOutStart) {// 粒子完全透明
                alpha = 0;
            } else { // 粒子可见
                // Rescales the visible window back to 0..1; e.g. fadeInEnd 0.1 and fadeOutStart
                // 0.2 turn normalized 0.4 into (0.4 - 0.1) / 0.7 ≈ 0.43.
                progress = (progress - fadeInEnd) / (1 - fadeInEnd - fadeOutStart);
                float mappedProgress = progress * MAX_PROGRESS;

                // 透明度(过了0.7后 粒子会慢慢变透明)
                if (progress < 0.7f) {
                    alpha = 1;
                } else {
                    alpha = 1 - (progress - 0.7f) / 0.3f;
                }

                x = originX + driftX * mappedProgress;// 粒子x轴偏移量
                // y = originY - 曲度 * (dx)^2 - 系数 * dx
                y = (float) (originY - arcCurvature * Math.pow(driftX * mappedProgress, 2)) - driftX * mappedProgress * arcFactor;
                // Radius moves linearly from baseRadius toward targetRadius and overshoots it by
                // 40% of the difference when mapped progress reaches 1.4.
                radius = baseRadius + (targetRadius - baseRadius) * mappedProgress;
            }
        }
    }
}

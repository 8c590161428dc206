/*
 * Shows a swipeable banner strip whose pages, captions and position dots all come from banners
 * cached in the local database. onCreateView sets up the pager and adapter, then bindBanners sorts
 * the cached list and fills two parallel lists, banners and imageViews, plus one dot per banner.
 * The adapter hands out the prebuilt image views by page position, and tapping a page opens either
 * a web view or an activity named in the banner. A self-reposting task on the main-thread handler
 * moves to the next page every five seconds. onResume starts that task, onPause stops it, and user
 * drags pause and restart it.
 */
package cn.com.fenvolio.app.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenvolio.app.BannerWebViewActivity;
import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.app.util.CommonUtils;
import cn.com.fenvolio.app.model.KeyValuePair;
import cn.com.fenvolio.app.results.home.Banner;
import cn.com.fenvolio.app.results.news.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Acts as its own page-change listener, so the caption and dot highlighting follow every page
 * change, whether from a swipe or from auto-scroll.
 */
public class HomeBannerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private TextView titleView;
    private BannerPagerAdapter adapter;
    /**
     * Holds one page view per banner, at the same index as banners; the adapter's page count is
     * this list's size.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<Banner> banners = new ArrayList<>();

    private Handler handler = new Handler();

    /**
     * Schedules its own next run before moving the page, so the five-second cycle keeps going
     * until removeCallbacks cancels it.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(autoScrollTask, autoScrollDelay);
            // With no adapter or zero pages, only the rescheduling happens, so an empty strip just
            // keeps polling.
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                // Wraps over the adapter's page count; with 5 banners and current item 4, next is 0.
                int next = (viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount();
                viewPager.setCurrentItem(next, true);
            }
        }
    };

    /**
     * In milliseconds; it is used both for the auto-scroll period and for the pause after a user
     * drag.
     */
    private static final int autoScrollDelay = 5000;

    public static HomeBannerFragment newInstance(Bundle args) {
        HomeBannerFragment fragment = new HomeBannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects a non-empty list, because the caption is read from element 0; onCreateView only
     * calls it when the query returned rows.
     */
    private void bindBanners(List<Banner> list) {

        banners.clear();
        imageViews.clear();//清空数据
        pointLayout.removeAllViews();


        // Sorts the caller's list in place by Pic_Order, ascending.
        Collections.sort(list, new Comparator<Banner>() {
            @Override
            public int compare(Banner bp0, Banner bp1) {
                return bp0.getPic_Order() - bp1.getPic_Order();
            }
        });

        // Copied after sorting, so banners, imageViews and the dots share the same order.
        banners.addAll(list);
        /*** Banner标题**/
        titleView.setText(banners.get(0).getPic_Title());

        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            x.image().bind(imageView, list.get(i).getPic_Url(), CommonUtils.INSTANCE.getImageOptions());
            imageViews.add(imageView);

            // Builds one indicator dot per banner; the dot at index 0 starts red to match the
            // first page shown.
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 1, 4, 1);
            /*** 设置dot圆点大小**/
            dot.setMinimumWidth(10);
            dot.setMinimumHeight(10);
            dot.setLayoutParams(params);
            /*** 设置默认dot圆点图**/
            if (i == 0) {
                dot.setImageResource(R.drawable.shape_dot_red);
            } else {
                dot.setImageResource(R.drawable.shape_dot_white);
            }
            pointLayout.addView(dot);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page
        // from the refreshed lists.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_comm_viewpager, null);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
        titleView = (TextView) view.findViewById(R.id.banner_title_tv);

        adapter = new BannerPagerAdapter();

        // Keeps up to five pages on each side attached, so short banner sets are not destroyed and
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);


        // Reads banners only from the local cache; if the query returns null or no rows, the strip
        // stays empty.
        try {
            List<Banner> list = DbHelper.getDb().findAll(Banner.class);
            if (list != null && list.size() > 0) {
                bindBanners(list);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag cancels the pending auto-scroll; any other state cancels and reposts it, so the
        // next automatic move comes a full five seconds after the user lets go.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                handler.removeCallbacks(autoScrollTask);
                break;
            default:
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, autoScrollDelay);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes banners directly, and the loop makes exactly one dot red and all
        // the others white.
        titleView.setText(banners.get(position).getPic_Title());
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            if (i == position) {
                ((ImageView) pointLayout.getChildAt(i)).setImageResource(R.drawable.shape_dot_red);
            } else {
                ((ImageView) pointLayout.getChildAt(i)).setImageResource(R.drawable.shape_dot_white);
            }
        }
    }

    /**
     * Serves the prebuilt views from imageViews rather than creating views, so each position
     * always maps to the same ImageView.
     */
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the stored view without requesting a layout; the view stays in imageViews
            // for reuse when the page comes back.
            container.removeViewInLayout(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reattaches the cached view and binds its image again, then sets a click handler that
            // reads the banner at the same index.
            final ImageView imageView = imageViews.get(position);
            final Banner banner = banners.get(position);

            container.addView(imageView);
            x.image().bind(imageView, banner.getPic_Url(), CommonUtils.INSTANCE.getImageOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "0" opens the in-app web view, with the title as key and Class_Name as
                    // value, and does nothing when Class_Name is empty.
                    if ("0".equals(banner.getClass_Type())) {
                        if (!banner.getClass_Name().isEmpty()) {
                            KeyValuePair item = new KeyValuePair(banner.getPic_Title(), banner.getClass_Name());
                            startActivity(new Intent(getContext(), BannerWebViewActivity.class)
                                    .putExtra("entity", item));

                        }
                    } else {
                        try {
                            News entity = new News();
                            // For a parameter such as "id=42", the split gives "id" and "42", so
                            // the News ID becomes 42 and the activity named by Class_Name is
                            // started with that entity.
                            String param = banner.getClass_Name_Parm();
                            if (param.contains("=")) {
                                String[] vars = param.split("=");
                                if (vars.length > 1) {
                                    entity.setID(Integer.valueOf(vars[1]));
                                    startActivity(new Intent(getContext(), Class.forName(banner.getClass_Name())).putExtra("entity", entity));
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return imageViews.get(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(autoScrollTask, autoScrollDelay);
    }
}

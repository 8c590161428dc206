/*
 * Reuses WorkFragment's grid and tap handling and changes only two steps: which entries are built,
 * and how the report entry opens. Every other entry still goes through WorkFragment.open and
 * starts its class by name.
 */
package cn.com.fenvolio.app.fragment;

import android.content.Intent;
import android.os.Bundle;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.WebViewActivity;
import cn.com.fenvolio.app.activity.analysisofdata.AnalysisDataActivity;
import cn.com.fenvolio.app.activity.news.NewsTabActivity;
import cn.com.fenvolio.app.activity.toolbox.ToolBoxActivity;
import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.model.StringPair;
import cn.com.fenvolio.app.results.user.HomeItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * "业务" tab: the business screens as a grid, like WorkFragment, plus the daily order report.
 */
public class BusinessFragment extends WorkFragment {

    public static BusinessFragment newInstance(Bundle args) {
        BusinessFragment fragment = new BusinessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 数据分析、新闻、工具箱、日报表
     */
    @Override
    protected List<HomeItemEntity> buildItems() {
        List<HomeItemEntity> list = new ArrayList<>();
        list.add(new HomeItemEntity("home_analysis", getString(R.string.home_analysis_data), AnalysisDataActivity.class.getName()));
        list.add(new HomeItemEntity("home_news", getString(R.string.news_notice), NewsTabActivity.class.getName()));
        list.add(new HomeItemEntity("home_toolbox", getString(R.string.home_tool_box), ToolBoxActivity.class.getName()));
        // This entry shares id home_analysis with the first one; open() tells them apart by class
        // name, not by id.
        list.add(new HomeItemEntity("home_analysis", getString(R.string.menu_daily_report), WebViewActivity.class.getName()));
        return list;
    }

    /**
     * The report page opens in WebViewActivity with its address and title.
     */
    @Override
    protected void open(HomeItemEntity item) {
        // WebViewActivity is matched by its full class name, the same text stored as claxx in
        // buildItems.
        if (WebViewActivity.class.getName().equals(item.getClaxx())) {
            // The address is read from ServerConfig at tap time, so it follows whichever server
            // AppSettings chose last.
            startActivity(new Intent(getContext(), WebViewActivity.class)
                    .putExtra("entity", new StringPair(ServerConfig.dailyOrderReportUrl, item.getTitle())));
        } else {
            // Every other entry starts its class by name in WorkFragment.
            super.open(item);
        }
    }
}

package com.belrinex.cleanmaster.batterymaster.ui.usage;

import com.belrinex.cleanmaster.batterymaster.ui.PowerUsageHelper;

/**
 * A screen that shows the power-use ranking.
 */
public interface IPowerUsageView {
    void showLoading();

    void hideLoading();

    PowerUsageHelper getUsageHelper();

    void setStatisticsText(String text);

    void showResult();
}

/*
 * Runs a two-second simulated power-saving pass. On creation it applies the chosen save mode,
 * inflates one checklist row per step of that mode, and starts a wave fill whose height follows
 * the estimated battery time. A Handler then ticks 100 times, once every totalDuration/100 ms.
 * Each tick raises progress by one percent, redraws the six-digit time readout and moves the
 * spinning marker down the checklist. At 100 percent it opens CleanActivity and finishes the host
 * activity, while the two containers let the user finish early or jump to ScanAppActivity.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.batterymaster.utils.SaveMode;
import com.belrinex.cleanmaster.ui.CleanActivity;

import java.util.ArrayList;

/**
 * Fragment to render Running State
 */
public class PowerSaveRunFragment extends PowerModeBaseFragment implements View.OnClickListener {

    /**
     * Length of the whole run in milliseconds, split into 100 ticks, so the default 2000 gives a
     * 20 ms tick; being static, a change applies to every instance.
     */
    public static long totalDuration = 2000;
    /**
     * setSaveMode must be called before onCreateView, because that is where the mode picks the
     * settings, logo, checklist and time estimate.
     */
    private SaveMode saveMode = SaveMode.SMART;
    /**
     * Target fill fraction between 0 and 1, set in initProgress from estimatedTime and read when
     * the wave controller is built.
     */
    private float waterLevel;
    private int estimatedTime;
    /**
     * Percent complete; each handler tick adds one, from 0 up to 100.
     */
    private float progress = 0f;
    private Context context;

    private View completeContainer;
    private View deepSaveContainer;
    private View bottomView;
    private ViewGroup listContainer;
    private ImageView iconView;
    private WaveView waveView;
    private WaveAnimationController waveController;

    private ImageView hourTensView, hourOnesView;
    private ImageView minuteTensView, minuteOnesView;
    private ImageView secondTensView, secondOnesView;
    /**
     * Starts at -1 so that step 0 on the first tick counts as a new row and starts its spinner.
     */
    private int lastStep = -1;//上一次执行的动画文字；
    private ArrayList<View> itemViews = new ArrayList<View>();


    public void setSaveMode(SaveMode mode) {
        this.saveMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initProgress must run after bindViews, since ticks write to the bound
        // views, and before the wave controller is built, since it sets waterLevel.
        saveMode(saveMode);
        applyMode(saveMode);
        context = getActivity();
        View runView = inflater.inflate(R.layout.power_save_mode_run_fragment, null);
        bindViews(runView);
        addModeItems(inflater);
        initProgress();
        // The wave rises to 90 percent of waterLevel; for example, 300 estimated minutes give 0.5,
        // so the target is 0.45.
        waveController = new WaveAnimationController(waveView, waterLevel * 0.9f);
        waveController.start();
        return runView;
    }

    @Override
    public void onDestroy() {
        // Drops pending ticks so the callback cannot touch views or start CleanActivity after the
        // fragment is destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Only SMART and LIMITE change anything: each fetches its Mode from the base class, applies
     * that Mode's mBR as screen brightness, then passes it to setMode; any other value leaves
     * settings untouched.
     */
    private void applyMode(SaveMode mode) {
        switch (mode) {
            case SMART:
                Mode sMode = getSmartMode();
                setScreenBrightness(sMode.mBR);
                setMode(sMode);
                break;
            case LIMITE:
                Mode lMode = getLimitMode();
                setScreenBrightness(lMode.mBR);
                setMode(lMode);
                break;
            default:
                break;
        }
    }

    private void bindViews(View runView) {
        completeContainer = runView.findViewById(R.id.power_save_mode_run_complete_container);
        deepSaveContainer = runView.findViewById(R.id.power_save_mode_run_deep_save_container);
        bottomView = runView.findViewById(R.id.power_save_mode_run_bottom);
        listContainer = runView.findViewById(R.id.power_save_mode_run_list);
        completeContainer.setOnClickListener(this);
        deepSaveContainer.setOnClickListener(this);
        iconView = runView.findViewById(R.id.power_save_mode_run_icon);
        iconView.setImageResource(getLogoRes(saveMode));

        hourTensView = runView.findViewById(R.id.power_save_mode_time_h1);
        hourOnesView = runView.findViewById(R.id.power_save_mode_time_h2);
        minuteTensView = runView.findViewById(R.id.power_save_mode_time_m1);
        minuteOnesView = runView.findViewById(R.id.power_save_mode_time_m2);
        secondTensView = runView.findViewById(R.id.power_save_mode_time_s1);
        secondOnesView = runView.findViewById(R.id.power_save_mode_time_s2);

        waveView = runView.findViewById(R.id.power_save_mode_run_wave);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
    }

    private void addModeItems(LayoutInflater inflater) {
        if (inflater == null || listContainer == null) {
            return;
        }
        int[] textIds = getItemTextIds(saveMode);
        // Rows are added in string order, and itemViews keeps the same order, so a step index
        // addresses the matching row.
        for (int textId : textIds) {
            View itemView = inflater.inflate(R.layout.power_save_mode_run_fragment_item, null);
            listContainer.addView(itemView);
            TextView text = itemView.findViewById(R.id.power_save_mode_run_item_text);
            text.setText(context.getString(textId));
            itemViews.add(itemView);
        }
    }

    private void initProgress() {
        // The base-class estimate is cast to int minutes; modes other than SMART and LIMITE give
        // 0.
        estimatedTime = (int) getEstimatedTime(saveMode);// minutes
        handler.sendEmptyMessageDelayed(0, totalDuration / 100);
        // Capped so that 600 minutes or more fill the wave completely; 120 minutes give 0.2.
        waterLevel = Math.min(estimatedTime / 600f, 1.0f);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                progress++;
                // This value counts up with progress rather than down: with 300 estimated minutes,
                // progress 50 gives 150, shown as 02:30.
                int remaining = (int) (estimatedTime * (progress / 100f));// minutes
                int hour = remaining / 60;
                int minute = remaining % 60;
                // The seconds pair is random on each tick, an int from 0 to 59.
                int second = (int) (Math.random() * 100 % 60);
                hourTensView.setImageResource(getDigitDrawable(hour / 10));
                hourOnesView.setImageResource(getDigitDrawable(hour % 10));
                minuteTensView.setImageResource(getDigitDrawable(minute / 10));
                minuteOnesView.setImageResource(getDigitDrawable(minute % 10));
                secondTensView.setImageResource(getDigitDrawable(second / 10));
                secondOnesView.setImageResource(getDigitDrawable(second % 10));
                // With 7 rows, progress 1 to 14 gives step 0, progress 15 gives 1 (7 × 0.15 =
                // 1.05), and progress 100 gives 7, which equals the size. With fewer than 100
                // rows, step rises by at most one per tick, so no row is skipped.
                int step = (int) (itemViews.size() * (progress / 100f));
                //最后一项和中间项：旋转，当前年项，转换显示
                if (step > lastStep) {
                    if (step == 0) {//第一项
                        View currentView = itemViews.get(step).findViewById(R.id.power_save_mode_run_item_run);
                        currentView.setVisibility(View.VISIBLE);
                        startRotate(currentView);
                    } else if (step == itemViews.size()) {//最后一项
                        View lastView = (View) itemViews.get(step - 1);
                        View run = lastView.findViewById(R.id.power_save_mode_run_item_run);
                        run.setVisibility(View.INVISIBLE);
                        stopRotate(run);
                        View complate = lastView.findViewById(R.id.power_save_mode_run_item_complete);
                        complate.setVisibility(View.VISIBLE);
                    } else {//中间项
                        // Hands the spinner from the previous row to this one and hides this row's
                        // complete mark.
                        View lastView = (View) itemViews.get(step - 1);
                        View currentView = (View) itemViews.get(step);
                        View run = lastView.findViewById(R.id.power_save_mode_run_item_run);
                        run.setVisibility(View.INVISIBLE);
                        stopRotate(run);
                        View complate = lastView.findViewById(R.id.power_save_mode_run_item_complete);
                        complate.setVisibility(View.VISIBLE);
                        View cComplate = currentView.findViewById(R.id.power_save_mode_run_item_complete);
                        cComplate.setVisibility(View.INVISIBLE);
                        View cRun = currentView.findViewById(R.id.power_save_mode_run_item_run);
                        cRun.setVisibility(View.VISIBLE);
                        startRotate(cRun);
                    }
                    // Recording the step means later ticks in the same row are skipped until the
                    // step changes.
                    lastStep = step;
                }


                // Below 100 the next tick is queued; at 100 the chain stops, so only one message
                // is pending at a time.
                if (progress < 100) {
                    handler.sendEmptyMessageDelayed(0, totalDuration / 100);
                } else {
                    Intent intent = new Intent(getActivity(), CleanActivity.class);
                    intent.putExtra("statKey", "sd_clean");
                    startActivity(intent);
                    // The activity is finished right after the launch, so back navigation does not
                    // return to this run screen.
                    getActivity().finish();
                }
            }
            return false;
        }
    });

    /**
     * Modes other than SMART and LIMITE give 0, which sets no logo image.
     */
    private int getLogoRes(SaveMode mode) {
        switch (mode) {
            case SMART:
                return R.drawable.power_save_logo_smart;
            case LIMITE:
                return R.drawable.power_save_logo_best;
            default:
                return 0;
        }
    }

    private int[] getItemTextIds(SaveMode mode) {
        switch (mode) {
            case SMART:
                return new int[]{
                        R.string.power_save_mode_smart_text1,
                        R.string.power_save_mode_smart_text2,
                        R.string.power_save_mode_smart_text3,
                        R.string.power_save_mode_smart_text4,
                        R.string.power_save_mode_smart_text5,
                        R.string.power_save_mode_smart_text6,
                        R.string.power_save_mode_smart_text7,
                };
            case LIMITE:
                return new int[]{
                        R.string.power_save_mode_best_text1,
                        R.string.power_save_mode_best_text2,
                        R.string.power_save_mode_best_text3,
                        R.string.power_save_mode_best_text4,
                        R.string.power_save_mode_best_text5,
                        R.string.power_save_mode_best_text6,
                        R.string.power_save_mode_best_text7,
                        R.string.power_save_mode_best_text8,
                };
            default:
                return null;
        }
    }

    /**
     * Both branches call remaining-time helpers in the base class; the result is treated as
     * minutes by initProgress.
     */
    private long getEstimatedTime(SaveMode mode) {
        switch (mode) {
            case SMART:
                return getSmartRemainingTime();
            case LIMITE:
                return getBestRemainingTime();
            default:
                return 0;
        }
    }

    private void startRotate(View view) {
        // The rotate_two animation is reloaded for each view that starts spinning; stopRotate
        // clears it with clearAnimation.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_two);
        view.startAnimation(animation);
    }

    private void stopRotate(View view) {
        view.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        // Only the two containers are registered, so a click on any other view does nothing.
        int id = v.getId();
        if (id == R.id.power_save_mode_run_complete_container) {
            getActivity().finish();
        } else if (id == R.id.power_save_mode_run_deep_save_container) {
            Intent intent = new Intent(getActivity(), ScanAppActivity.class);
            intent.putExtra("startType", "full");
            intent.putExtra("startFrom", "save_mode");
            getActivity().startActivity(intent);
            // Finishing after the launch leaves ScanAppActivity in place of this screen.
            getActivity().finish();
        }
    }

    /**
     * Values outside 0 to 9 fall back to time_0; for example, 125 minutes give hour 2 and minute
     * 5, drawn as 0, 2, 0, 5.
     */
    private int getDigitDrawable(int digit) {
        switch (digit) {
            case 0:
                return R.drawable.time_0;
            case 1:
                return R.drawable.time_1;
            case 2:
                return R.drawable.time_2;
            case 3:
                return R.drawable.time_3;
            case 4:
                return R.drawable.time_4;
            case 5:
                return R.drawable.time_5;
            case 6:
                return R.drawable.time_6;
            case 7:
                return R.drawable.time_7;
            case 8:
                return R.drawable.time_8;
            case 9:
                return R.drawable.time_9;
            default:
                return R.drawable.time_0;
        }
    }

}
